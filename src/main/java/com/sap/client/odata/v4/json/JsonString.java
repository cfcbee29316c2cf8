/*
 * Holds a string value as a JSON element of type 3. The value is set only in create, so it does
 * not change after construction. toString gives the quoted JSON form via StringFunction.toJSON,
 * while getValue and unquoted return the raw text; JsonTickString overrides these for tick
 * strings.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.StringFunction;

public class JsonString extends JsonElement
{
    @NonNull
    String unquoted() { return readValue(); }

    @NonNull
    public String getValue() { return readValue(); }

    JsonString() { super(); }

    @NonNull
    private static JsonString create(@NonNull String value)
    {
        JsonString json = new JsonString();
        json._value = value;
        return json;
    }

    @NonNull
    private String _value = "";

    @NonNull
    private String readValue() { return _value; }

    @NonNull
    public static JsonString of(@NonNull String value) { return create(value); }

    /**
     * Shared instance for the empty string; it can be reused because its value cannot change.
     */
    @NonNull
    public static final JsonString empty = JsonString.of("");

    @Override
    public int getType() { return 3; }

    @Override @NonNull
    public String toString()
    {
        String a = getValue();
        String b = StringFunction.toJSON(a);
        return b;
    }

    /**
     * JsonOutputStream checks this flag to choose between writing toString verbatim and escaping
     * getValue through writeString.
     */
    boolean isTick() { return false; }

}
