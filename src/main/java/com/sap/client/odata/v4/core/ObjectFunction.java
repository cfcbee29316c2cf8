package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

/**
 * Static helpers for a non-null Object; NullableObject is the null-aware front end.
 */
public abstract class ObjectFunction {

    /**
     * Strings and chars are quoted, booleans and numbers are written as they are. Other values
     * use their string form, passed through when it starts with "[" or "{" and quoted otherwise.
     */
    @NonNull
    public static String toJSON(@NonNull Object value) {
        if (value instanceof String) {
            return StringFunction.toJSON((String) value);
        }
        if (value instanceof Character) {
            return StringFunction.toJSON(CharFunction.toString((Character) value));
        }
        if (value instanceof Boolean || value instanceof Number) {
            return value.toString();
        }
        String text = ObjectFunction.toString(value);
        return StringFunction.startsWith(text, "[") || StringFunction.startsWith(text, "{") ? text : StringFunction.toJSON(text);
    }

    /**
     * An exception is written as its class name and message, as Throwable.toString does, since
     * ExceptionBase.toString comes back here through ErrorFunction.toString.
     */
    @NonNull
    public static String toString(@NonNull Object value) {
        if (value instanceof Throwable) {
            String message = ((Throwable) value).getMessage();
            String name = ClassName.of(value);
            return message == null ? name : CharBuffer.join3(name, ": ", message);
        }
        return value.toString();
    }
}
