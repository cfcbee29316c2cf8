/*
 * Wraps a BigDecimal as a data value of the DECIMAL basic type, with type code 10. The private
 * constructor means instances come only from of, which stores the given value; ofNullable and
 * toNullable convert between nullable BigDecimal values and wrapped values. unwrap casts an
 * arbitrary object back and throws a cast exception for anything that is not a DecimalValue.
 * Equality and ordering delegate to DecimalOperator, while toString and hashCode both go through
 * SchemaFormat.formatDecimal.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.DecimalFunction;
import com.sap.client.odata.v4.core.DecimalOperator;
import com.sap.client.odata.v4.core.NullableDecimal;
import com.sap.client.odata.v4.core.PearsonHashing;
import com.sap.client.odata.v4.core.SchemaFormat;

import java.math.BigDecimal;

/**
 * A decimal data value.
 */
public class DecimalValue extends DataValue {
    /**
     * Private so that every instance is created by of, which overwrites the default value_.
     */
    private DecimalValue() {
    }

    /**
     * Returns 0 when DecimalOperator.equal holds, otherwise -1 when DecimalOperator.lessThan
     * holds, otherwise 1; equality is tested first, so lessThan is never consulted for equal
     * values.
     */
    @SuppressWarnings("ConstantConditions")
    public static int compare(@NonNull DecimalValue lhs, @NonNull DecimalValue rhs) {
        BigDecimal left = lhs.getValue();
        BigDecimal right = rhs.getValue();
        return (DecimalOperator.equal(left, right) ? 0 : (DecimalOperator.lessThan(left, right) ? -1 : 1));
    }

    public static boolean equal(@Nullable DecimalValue lhs, @Nullable DecimalValue rhs) {
        // Two nulls count as equal and a single null as unequal; only when both are present are
        // the wrapped decimals compared.
        return ((lhs != null && rhs != null) ? DecimalOperator.equal(lhs.getValue(), rhs.getValue()) : ((lhs == null)
                == (rhs == null)));
    }

    @Override
    public boolean equals(Object other) {
        // A null or non-decimal argument fails the instanceof test first, so unwrap never throws
        // from here.
        return (other instanceof DecimalValue && DecimalOperator.equal(unwrap(other), this.getValue()));
    }

    @NonNull
    @Override
    public DataType getDataType() {
        return BasicType.DECIMAL;
    }

    @NonNull
    public BigDecimal getValue() {
        return value_;
    }

    @Override
    public int hashCode() {
        // The hash is computed from the formatted text, not from the BigDecimal object.
        return PearsonHashing.hashString(toString());
    }

    @NonNull
    public static DecimalValue of(@NonNull BigDecimal value) {
        // The given reference is stored as is, and each call creates a new instance.
        DecimalValue instance = new DecimalValue();
        instance.value_ = value;
        return instance;
    }

    @Nullable
    public static DecimalValue ofNullable(@Nullable BigDecimal value) {
        // A null input yields a null result rather than zero.
        return (value == null ? null : of(NullableDecimal.getValue(value)));
    }

    @Nullable
    public static BigDecimal toNullable(@Nullable Object value) {
        // Null stays null; any other non-DecimalValue object makes unwrap throw.
        return (value == null ? null : NullableDecimal.withValue(unwrap(value)));
    }

    @NonNull
    @Override
    public String toString() {
        return SchemaFormat.formatDecimal(getValue());
    }

    @NonNull
    public static BigDecimal unwrap(@Nullable Object value) {
        // Null also fails instanceof, so unwrap(null) throws the cast exception instead of
        // returning null.
        if (!(value instanceof DecimalValue)) {
            throw CastException.cannotCast(value, "decimal");
        }
        return ((DecimalValue)value).getValue();
    }

    /**
     * Initial value, always replaced by of, the only caller of the private constructor.
     */
    @NonNull
    private BigDecimal value_ = new BigDecimal("0");

    @Override
    public int getTypeCode() {
        return 10;
    }

    /**
     * Shared instance built with DecimalFunction.fromInt(0).
     */
    @NonNull
    public static final DecimalValue zero = of(DecimalFunction.fromInt(0));
}
