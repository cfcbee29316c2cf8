/*
 * Token carrying a fixed boolean value; of maps a boolean to one of two shared instances, both
 * JsonBooleanTokenWithElement objects, and toString renders the text of whatever toElement
 * returns.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

public class JsonBooleanToken extends JsonToken
{
    JsonBooleanToken(boolean newValue)
    {
        _value = newValue;
    }

    public boolean getValue()
    {
        return _value;
    }

    private boolean _value = false;

    @NonNull
    public static JsonBooleanToken of(boolean value)
    {
        return value ? TRUE : FALSE;
    }

    @NonNull
    @Override
    public String toString()
    {
        // Relies on toElement, which JsonBooleanTokenWithElement overrides to return its stored
        // JsonBoolean.
        return this.toElement().toString();
    }

    @Override
    public int getType()
    {
        return 1;
    }

    @NonNull
    static final JsonBooleanToken TRUE = new JsonBooleanTokenWithElement(true);

    @NonNull
    static final JsonBooleanToken FALSE = new JsonBooleanTokenWithElement(false);
}
