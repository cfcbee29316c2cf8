/*
 * Null-aware helpers for optional Float values. A null on either side decides equal and notEqual;
 * otherwise getValue unboxes via floatValue and the primitives are compared with IEEE float
 * semantics. getValue throws NullValueException on null.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class NullableFloat {
    public static boolean equal(@Nullable Float left, @Nullable Float right) {
        if (left == null || right == null) {
            return (left == null) == (right == null);
        }
        // Example: 0.0f against -0.0f gives true, while a NaN on either side gives false here and
        // true in notEqual.
        return getValue(getValue(left)) == getValue(getValue(right));
    }

    public static float getValue(@Nullable Float f) {
        if (f == null) {
            throw new NullValueException();
        }
        return f.floatValue();
    }

    public static boolean hasValue(@Nullable Float f, float value) {
        return f != null && getValue(f) == value;
    }

    public static boolean isNull(@Nullable Float f) {
        return f == null;
    }

    public static boolean notEqual(@Nullable Float left, @Nullable Float right) {
        if (left == null || right == null) {
            return (left == null) != (right == null);
        }
        return getValue(getValue(left)) != getValue(getValue(right));
    }

    public static boolean notNull(@Nullable Float f) {
        return f != null;
    }

    @Nullable
    public static Float nullValue() {
        return null;
    }

    @NonNull
    public static String toString(@Nullable Float f) {
        // A null prints as null; other values go through SchemaFormat.formatFloat.
        return f == null ? "null" : SchemaFormat.formatFloat(getValue(f));
    }

    @Nullable
    public static Float withValue(float f) {
        return f;
    }
}
