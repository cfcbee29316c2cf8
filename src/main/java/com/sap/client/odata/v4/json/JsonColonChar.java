/*
 * Single-instance token whose text is ":"; the private constructor leaves TOKEN as the only
 * instance.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

class JsonColonChar extends JsonToken
{
    private JsonColonChar()
    { }

    @Override
    public int getType()
    {
        return 4;
    }

    @NonNull
    @Override
    public String toString()
    {
        return ":";
    }

    @NonNull
    public static final JsonToken TOKEN = new JsonColonChar();
}
