package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.LongFunction;

/**
 * Holds a JSON number as its text. Nothing is parsed or validated, so the string is emitted
 * exactly as given.
 */
public class JsonNumber extends JsonElement {
    @NonNull
    public static final JsonNumber zero = createWithValue("0");

    /**
     * This is the only way to build an instance, since the constructor is private. It replaces the
     * field's empty default.
     */
    @NonNull
    private static JsonNumber createWithValue(@NonNull final String value) {
        final JsonNumber ret = new JsonNumber();
        ret.value_ = value;
        return ret;
    }

    private JsonNumber() {
    }

    /**
     * @return the textual form of the number
     */
    @NonNull
    public String getValue() {
        return this.value_;
    }

    /**
     * @param value: number
     * @return Json number
     */
    @NonNull
    public static JsonNumber of(@NonNull final String value) {
        return createWithValue(value);
    }

    /**
     * @param value: number
     * @return Json number
     */
    @NonNull
    public static JsonNumber ofInt(final int value) {
        return createWithValue(IntFunction.toString(value));
    }

    /**
     * @param value: number
     * @return Json number
     */
    @NonNull
    public static JsonNumber ofLong(final long value) {
        return createWithValue(LongFunction.toString(value));
    }

    /**
     * @see Object
     */
    @NonNull
    public String toString() {
        return getValue();
    }

    @NonNull
    private String value_ = "";

    /**
     * @see JsonElement
     */
    @Override
    public int getType() {
        // JsonNumberToken returns the same type code, 2.
        return 2;
    }
}
