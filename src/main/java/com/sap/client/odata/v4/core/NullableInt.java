/*
 * Null-aware helpers for optional Integer values. Presence is checked first, then getValue unboxes
 * through intValue and primitive ints are compared. A null passed to getValue raises
 * NullValueException, and withValue autoboxes an int.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class NullableInt {
    public static boolean equal(@Nullable Integer left, @Nullable Integer right) {
        if (left == null || right == null) {
            return (left == null) == (right == null);
        }
        // Unboxing matters: two Integer objects holding 1000 may be different references, but as
        // ints they compare equal.
        return getValue(getValue(left)) == getValue(getValue(right));
    }

    public static int getValue(@Nullable Integer i) {
        if (i == null) {
            throw new NullValueException();
        }
        return i.intValue();
    }

    public static boolean hasValue(@Nullable Integer i, int value) {
        // A null Integer returns false without calling getValue.
        return i != null && getValue(i) == value;
    }

    public static boolean isNull(@Nullable Integer i) {
        return i == null;
    }

    public static boolean notEqual(@Nullable Integer left, @Nullable Integer right) {
        if (left == null || right == null) {
            return (left == null) != (right == null);
        }
        return getValue(getValue(left)) != getValue(getValue(right));
    }

    public static boolean notNull(@Nullable Integer i) {
        return i != null;
    }

    @Nullable
    public static Integer nullValue() {
        return null;
    }

    @NonNull
    public static String toString(@Nullable Integer i) {
        return i == null ? "null" : SchemaFormat.formatInt(getValue(i));
    }

    @Nullable
    public static Integer withValue(int i) {
        return i;
    }
}
