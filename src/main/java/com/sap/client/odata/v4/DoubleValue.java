/*
 * Wraps a primitive double as a data value of the DOUBLE basic type, with type code 12. Instances
 * come only from of, since the constructor is private. ofNullable, toNullable and unwrap convert
 * between boxed doubles, arbitrary objects and wrapped values, and unwrap throws a cast exception
 * for anything that is not a DoubleValue. toString formats through SchemaFormat, hashCode hashes
 * that text, and toString3 spells NaN and the infinities out as words.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.DoubleFunction;
import com.sap.client.odata.v4.core.NullableDouble;
import com.sap.client.odata.v4.core.PearsonHashing;
import com.sap.client.odata.v4.core.SchemaFormat;

/**
 * A double value data value.
 */
public class DoubleValue extends DataValue {
    private DoubleValue() {
    }

    /**
     * If either value is NaN, both == and < are false, so the result is 1; compare(NaN, 1.0) and
     * compare(1.0, NaN) both return 1.
     */
    @SuppressWarnings("ConstantConditions")
    public static int compare(@NonNull DoubleValue lhs, @NonNull DoubleValue rhs) {
        double left = lhs.getValue(), right = rhs.getValue();
        return (left == right ? 0 : (left < right ? -1 : 1));
    }

    public static boolean equal(@Nullable DoubleValue lhs, @Nullable DoubleValue rhs) {
        // Two nulls count as equal and a single null as unequal; two present values go to the
        // NaN-aware private equal.
        return ((lhs != null && rhs != null) ? equal(lhs.getValue(), rhs.getValue()) : ((lhs == null)
                == (rhs == null)));
    }

    @Override
    @SuppressWarnings("RedundantIfStatement")
    public boolean equals(Object other) {
        if (other instanceof DoubleValue) {
            // Compares the primitive values with == after instanceof has excluded null and other
            // types.
            return (unwrap(other) == this.getValue());
        }
        return false;
    }

    @NonNull
    @Override
    public DataType getDataType() {
        return BasicType.DOUBLE;
    }

    public double getValue() {
        return value_;
    }

    @Override
    public int hashCode() {
        // The hash is computed from the formatted text produced by toString.
        return PearsonHashing.hashString(toString());
    }

    @NonNull
    public static DoubleValue of(double value) {
        // Each call creates a new instance; nothing is cached.
        DoubleValue result = new DoubleValue();
        result.value_ = value;
        return result;
    }

    @Nullable
    public static DoubleValue ofNullable(@Nullable Double value) {
        // A null input yields a null result rather than zero.
        return (value == null ? null : of(NullableDouble.getValue(value)));
    }

    @Nullable
    public static Double toNullable(@Nullable Object value) {
        // Null stays null; any other non-DoubleValue object makes unwrap throw.
        return (value == null ? null : NullableDouble.withValue(unwrap(value)));
    }

    @NonNull
    @Override
    public String toString() {
        return SchemaFormat.formatDouble(getValue());
    }

    public static double unwrap(@Nullable Object value) {
        // Null also fails instanceof, so unwrap(null) throws the cast exception.
        if (!(value instanceof DoubleValue)) {
            throw CastException.cannotCast(value, "double");
        }
        return ((DoubleValue)value).getValue();
    }

    // NaN equals NaN here; otherwise plain numeric comparison.
    private static boolean equal(double lhs, double rhs) {
        // For equal(NaN, 1.0), the NaN branch compares true with false and returns false; for
        // equal(NaN, NaN), it returns true.
        return (DoubleFunction.isNaN(lhs) || DoubleFunction.isNaN(rhs) ? DoubleFunction.isNaN(lhs) == DoubleFunction.isNaN(rhs) : (lhs == rhs));
    }

    private double value_;

    @Override
    public int getTypeCode() {
        return 12;
    }

    @NonNull
    public static final DoubleValue zero = of(0);

    @NonNull
    public String toString3() {
        double value = getValue();
        // NaN and the infinities are tested first so that they become words; for example, negative
        // infinity returns "-INF".
        if (DoubleFunction.isNaN(value)) {
            return "NaN";
        } else if (DoubleFunction.isInfinite(value)) {
            return (value < 0 ? "-INF" : "INF");
        }
        return SchemaFormat.formatDouble(getValue());
    }
}
