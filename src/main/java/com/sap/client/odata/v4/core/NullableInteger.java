/*
 * Null-aware helpers for optional BigInteger values. equal, notEqual and hasValue resolve the null
 * cases themselves and pass only non-null values to IntegerOperator. getValue throws
 * NullValueException on null and otherwise returns the same reference. withValue returns its
 * argument unchanged, with no null check of its own.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigInteger;

public abstract class NullableInteger {
    public static boolean equal(@Nullable BigInteger left, @Nullable BigInteger right) {
        if (left == null || right == null) {
            // Both null gives true and exactly one null gives false; notEqual below returns the
            // inverse for these cases.
            return (left == null) == (right == null);
        }
        return IntegerOperator.equal(getValue(left), getValue(right));
    }

    @NonNull
    public static BigInteger getValue(@Nullable BigInteger integer) {
        if (integer == null) {
            throw new NullValueException();
        }
        return integer;
    }

    public static boolean hasValue(@Nullable BigInteger integer, @NonNull BigInteger value) {
        // A null integer gives false whatever value it is compared against.
        return integer != null && IntegerOperator.equal(getValue(integer), value);
    }

    public static boolean isNull(@Nullable BigInteger integer) {
        return integer == null;
    }

    public static boolean notEqual(@Nullable BigInteger left, @Nullable BigInteger right) {
        if (left == null || right == null) {
            return (left == null) != (right == null);
        }
        return IntegerOperator.notEqual(getValue(left), getValue(right));
    }

    public static boolean notNull(@Nullable BigInteger integer) {
        return integer != null;
    }

    @Nullable
    public static BigInteger nullValue() {
        return null;
    }

    @NonNull
    public static String toString(@Nullable BigInteger integer) {
        return integer == null ? "null" : SchemaFormat.formatInteger(getValue(integer));
    }

    @Nullable
    public static BigInteger withValue(@NonNull BigInteger value) {
        return value;
    }
}
