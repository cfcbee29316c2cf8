/*
 * Null-aware helpers for arbitrary objects. Unlike the typed helpers, equal, notEqual and hasValue
 * compare references with ==, so two distinct objects with equal contents count as unequal. Once
 * null is handled, toJSON and toString go through ObjectFunction.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class NullableObject {
    public static boolean equal(@Nullable Object left, @Nullable Object right) {
        if (left == null || right == null) {
            return (left == null) == (right == null);
        }
        return getValue(left) == getValue(right);
    }

    @NonNull
    public static <T> T getValue(@Nullable T object) {
        if (object == null) {
            throw new NullValueException();
        }
        return object;
    }

    public static boolean hasValue(@Nullable Object object, @NonNull Object value) {
        // True only when object is the very instance passed as value.
        return object != null && getValue(object) == value;
    }

    public static boolean isNull(@Nullable Object object) {
        return object == null;
    }

    public static boolean notEqual(@Nullable Object left, @Nullable Object right) {
        if (left == null || right == null) {
            return (left == null) != (right == null);
        }
        return getValue(left) != getValue(right);
    }

    public static boolean notNull(@Nullable Object object) {
        return object != null;
    }

    @Nullable
    public static Object nullValue() {
        return null;
    }

    @NonNull
    public static String toJSON(@Nullable Object object) {
        // A null produces the JSON literal null without calling ObjectFunction.
        return object == null ? "null" : ObjectFunction.toJSON(object);
    }

    @NonNull
    public static String toString(@Nullable Object object) {
        return object == null ? "null" : ObjectFunction.toString(object);
    }

    @Nullable
    public static Object withValue(@NonNull Object value) {
        return value;
    }
}
