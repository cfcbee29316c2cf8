/*
 * Null-aware helpers for optional strings. equal and notEqual handle null themselves and otherwise
 * test whether StringOperator.compare returns zero, while hasValue calls StringOperator.equal.
 * lengthWithDefault and toString give fallbacks for null instead of throwing.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class NullableString {
    public static boolean equal(@Nullable String left, @Nullable String right) {
        if (left == null || right == null) {
            return (left == null) == (right == null);
        }
        return StringOperator.compare(getValue(left), getValue(right)) == 0;
    }

    @NonNull
    public static String getValue(@Nullable String string) {
        if (string == null) {
            throw new NullValueException();
        }
        return string;
    }

    public static boolean hasValue(@Nullable String string, @NonNull String value) {
        return string != null && StringOperator.equal(getValue(string), value);
    }

    public static boolean isNull(@Nullable String string) {
        return string == null;
    }

    public static int lengthWithDefault(@Nullable String string, int defaultValue) {
        // Example: null with default -1 returns -1, while an empty string returns 0, so a negative
        // default keeps absence distinct from emptiness.
        return string == null ? defaultValue : string.length();
    }

    public static boolean notEqual(@Nullable String left, @Nullable String right) {
        if (left == null || right == null) {
            return (left == null) != (right == null);
        }
        return StringOperator.compare(getValue(left), getValue(right)) != 0;
    }

    public static boolean notNull(@Nullable String string) {
        return string != null;
    }

    @Nullable
    public static String nullValue() {
        return null;
    }

    @NonNull
    public static String toString(@Nullable String string) {
        // A null and the four-character string null produce the same output, so the result cannot
        // tell them apart.
        return string == null ? "null" : getValue(string);
    }

    @Nullable
    public static String withValue(@NonNull String value) {
        return value;
    }
}
