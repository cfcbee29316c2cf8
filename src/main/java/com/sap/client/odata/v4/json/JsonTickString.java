/*
 * A JsonString for tick values. getValue returns the tick text and isTick returns true. toString
 * wraps the text as a quoted string between escaped slashes, and unquoted wraps it in plain
 * slashes. JsonOutputStream writes toString verbatim, so the tick text itself is never escaped.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;

class JsonTickString extends JsonString
{
    @NonNull @Override
    public String getValue() { return tick; }

    @NonNull
    private String tick = "";

    @NonNull
    public static JsonTickString ofTick(@NonNull String value) { return create(value); }

    @NonNull
    private static JsonTickString create(@NonNull String tick)
    {
        JsonTickString json = new JsonTickString();
        json.tick = tick;
        return json;
    }

    @Override
    boolean isTick() { return true; }

    private JsonTickString() { super(); }

    @Override @NonNull
    public String toString()
    {
        // For tick abc the result is "\/abc\/", including the double quotes.
        String string = CharBuffer.join3("\"\\/", tick, "\\/\"");
        return string;
    }

    @Override @NonNull
    String unquoted()
    {
        String value = getValue();
        // For tick abc this gives /abc/, with no quotes.
        String string = CharBuffer.join3("/", value, "/");
        return string;
    }

}
