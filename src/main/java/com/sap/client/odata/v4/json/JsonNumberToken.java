/*
 * Keeps a JSON number's text unchanged and builds a JsonNumber element from it on demand. ZERO to
 * NINE are shared tokens for single digits, and of wraps any other text in a new token. toString
 * goes through toElement, so it gives the same text the JsonNumber holds. getType returns 2, the
 * same code JsonNumber reports.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

public class JsonNumberToken extends JsonToken {

    @NonNull
    static final JsonNumberToken ZERO = JsonNumberTokenWithElement.of("0");
    @NonNull
    static final JsonNumberToken ONE = JsonNumberTokenWithElement.of("1");
    @NonNull
    static final JsonNumberToken TWO = JsonNumberTokenWithElement.of("2");
    @NonNull
    static final JsonNumberToken THREE = JsonNumberTokenWithElement.of("3");
    @NonNull
    static final JsonNumberToken FOUR = JsonNumberTokenWithElement.of("4");
    @NonNull
    static final JsonNumberToken FIVE = JsonNumberTokenWithElement.of("5");
    @NonNull
    static final JsonNumberToken SIX = JsonNumberTokenWithElement.of("6");
    @NonNull
    static final JsonNumberToken SEVEN = JsonNumberTokenWithElement.of("7");
    @NonNull
    static final JsonNumberToken EIGHT = JsonNumberTokenWithElement.of("8");
    @NonNull
    static final JsonNumberToken NINE = JsonNumberTokenWithElement.of("9");

    /**
     * @param value the json builder token value
     */
    JsonNumberToken(@NonNull final String value) {
        _value = value;
    }

    /**
     * The json builder token value
     */
    @NonNull
    private String _value = "";


    @NonNull
    public String getValue() {
        return this._value;
    }

    @NonNull
    public static JsonNumberToken of(@NonNull final String value) {
        return new JsonNumberToken(value);
    }

    @Override
    @NonNull
    JsonElement toElement() {
        return JsonNumber.of(_value);
    }

    @NonNull
    public String toString() {
        return toElement().toString();
    }

    @Override
    public int getType() {
        return 2;
    }
}
