/*
 * Null-aware helpers for optional BigDecimal values, all static on an abstract class. Null checks
 * settle equal, notEqual and hasValue before any value reaches DecimalOperator, and getValue turns
 * a null into NullValueException.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

public abstract class NullableDecimal {
    public static boolean equal(@Nullable BigDecimal left, @Nullable BigDecimal right) {
        if (left == null || right == null) {
            // Two nulls are equal and a null and a value are not; the value comparison below runs
            // only when both are present.
            return (left == null) == (right == null);
        }
        return DecimalOperator.equal(getValue(left), getValue(right));
    }

    @NonNull
    public static BigDecimal getValue(@Nullable BigDecimal decimal) {
        if (decimal == null) {
            throw new NullValueException();
        }
        return decimal;
    }

    public static boolean hasValue(@Nullable BigDecimal decimal, @NonNull BigDecimal value) {
        // The short-circuit keeps a null from reaching getValue, so a null decimal gives false
        // instead of throwing.
        return decimal != null && DecimalOperator.equal(getValue(decimal), value);
    }

    public static boolean isNull(@Nullable BigDecimal decimal) {
        return decimal == null;
    }

    public static boolean notEqual(@Nullable BigDecimal left, @Nullable BigDecimal right) {
        if (left == null || right == null) {
            return (left == null) != (right == null);
        }
        return DecimalOperator.notEqual(getValue(left), getValue(right));
    }

    public static boolean notNull(@Nullable BigDecimal decimal) {
        return decimal != null;
    }

    @Nullable
    public static BigDecimal nullValue() {
        return null;
    }

    @NonNull
    public static String toString(@Nullable BigDecimal decimal) {
        // A null renders as the literal text null rather than throwing; other values go through
        // SchemaFormat.formatDecimal.
        return decimal == null ? "null" : SchemaFormat.formatDecimal(getValue(decimal));
    }

    @Nullable
    public static BigDecimal withValue(@NonNull BigDecimal value) {
        if (value == null) {
            throw new NullValueException();
        }
        return value;
    }
}
