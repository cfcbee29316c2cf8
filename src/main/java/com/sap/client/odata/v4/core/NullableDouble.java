/*
 * Null-aware helpers for optional Double values. Null checks decide equality first, then getValue
 * unboxes to a primitive double so values, not Double references, are compared. getValue throws
 * NullValueException on null, and withValue autoboxes its argument.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class NullableDouble {
    public static boolean equal(@Nullable Double left, @Nullable Double right) {
        if (left == null || right == null) {
            return (left == null) == (right == null);
        }
        // Primitive == follows IEEE rules: 0.0 and -0.0 compare equal, and two NaN values compare
        // unequal, so equal(NaN, NaN) returns false.
        return getValue(getValue(left)) == getValue(getValue(right));
    }

    public static double getValue(@Nullable Double d) {
        if (d == null) {
            throw new NullValueException();
        }
        return d;
    }

    public static boolean hasValue(@Nullable Double d, double value) {
        // A null short-circuits to false before getValue can throw.
        return d != null && getValue(d) == value;
    }

    public static boolean isNull(@Nullable Double d) {
        return d == null;
    }

    public static boolean notEqual(@Nullable Double left, @Nullable Double right) {
        if (left == null || right == null) {
            return (left == null) != (right == null);
        }
        return getValue(getValue(left)) != getValue(getValue(right));
    }

    public static boolean notNull(@Nullable Double d) {
        return d != null;
    }

    @Nullable
    public static Double nullValue() {
        return null;
    }

    @NonNull
    public static String toString(@Nullable Double d) {
        return d == null ? "null" : SchemaFormat.formatDouble(getValue(d));
    }

    @Nullable
    public static Double withValue(double d) {
        return d;
    }
}
