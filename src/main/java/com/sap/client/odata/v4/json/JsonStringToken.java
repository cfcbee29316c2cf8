/*
 * Represents a string value read as a JSON token. It stores the raw text and builds a new
 * JsonString element from it on each toElement call, which toString then renders.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

public class JsonStringToken extends JsonToken
{
    /**
     * JsonStringTokenWithAnnotation overrides this to return true.
     */
    boolean hasAnnotation() { return false; }

    @NonNull
    public String getValue() { return _value; }

    JsonStringToken(@NonNull String value) { super(); _value = value; }

    @NonNull
    private String _value = "";

    @NonNull
    public static JsonStringToken of(@NonNull String value) { return new JsonStringToken(value); }

    /**
     * EMPTY is a JsonStringTokenWithElement, so its element is built once and every toElement call
     * returns that same instance.
     */
    @NonNull
    static final JsonStringToken EMPTY = new JsonStringTokenWithElement("");

    @Override @NonNull
    JsonElement toElement() { return JsonString.of(getValue()); }

    @Override
    public int getType() { return STRING_VALUE; }

    @Override @NonNull
    public String toString() { return toElement().toString(); }

}
