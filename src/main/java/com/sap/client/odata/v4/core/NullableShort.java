/*
 * Null-aware helpers for optional Short values. Both-null and one-null cases settle equal and
 * notEqual; otherwise getValue unboxes via shortValue so primitive shorts are compared. getValue
 * throws NullValueException on null, and withValue autoboxes a short.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class NullableShort {
    public static boolean equal(@Nullable Short left, @Nullable Short right) {
        if (left == null || right == null) {
            return (left == null) == (right == null);
        }
        // The nested getValue call reboxes the unboxed short and unboxes it again, so the
        // comparison is still between primitive values.
        return getValue(getValue(left)) == getValue(getValue(right));
    }

    public static short getValue(@Nullable Short s) {
        if (s == null) {
            throw new NullValueException();
        }
        return s.shortValue();
    }

    public static boolean hasValue(@Nullable Short s, short value) {
        // A null Short returns false before getValue is reached.
        return s != null && getValue(s) == value;
    }

    public static boolean isNull(@Nullable Short s) {
        return s == null;
    }

    public static boolean notEqual(@Nullable Short left, @Nullable Short right) {
        if (left == null || right == null) {
            return (left == null) != (right == null);
        }
        return getValue(getValue(left)) != getValue(getValue(right));
    }

    public static boolean notNull(@Nullable Short s) {
        return s != null;
    }

    @Nullable
    public static Short nullValue() {
        return null;
    }

    @NonNull
    public static String toString(@Nullable Short s) {
        return s == null ? "null" : SchemaFormat.formatShort(getValue(s));
    }

    @Nullable
    public static Short withValue(short s) {
        return s;
    }
}
