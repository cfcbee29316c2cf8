/*
 * Null-aware helpers for optional Long values. Null operands decide equal and notEqual before
 * getValue unboxes via longValue for a primitive comparison. getValue throws NullValueException on
 * null, and toString passes present values to SchemaFormat.formatLong.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class NullableLong {
    public static boolean equal(@Nullable Long left, @Nullable Long right) {
        if (left == null || right == null) {
            return (left == null) == (right == null);
        }
        // Comparing unboxed longs avoids reference identity: two distinct Long objects holding
        // 5000 compare equal here.
        return getValue(getValue(left)) == getValue(getValue(right));
    }

    public static long getValue(@Nullable Long l) {
        if (l == null) {
            throw new NullValueException();
        }
        return l.longValue();
    }

    public static boolean hasValue(@Nullable Long l, long value) {
        return l != null && getValue(l) == value;
    }

    public static boolean isNull(@Nullable Long l) {
        return l == null;
    }

    public static boolean notEqual(@Nullable Long left, @Nullable Long right) {
        if (left == null || right == null) {
            // Exactly one null makes the values different; two nulls are not different.
            return (left == null) != (right == null);
        }
        return getValue(getValue(left)) != getValue(getValue(right));
    }

    public static boolean notNull(@Nullable Long l) {
        return l != null;
    }

    @Nullable
    public static Long nullValue() {
        return null;
    }

    @NonNull
    public static String toString(@Nullable Long l) {
        return l == null ? "null" : SchemaFormat.formatLong(getValue(l));
    }

    @Nullable
    public static Long withValue(long l) {
        return l;
    }
}
