package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Represents a 64-bit integer value.
 * <p>It is similar to a C structure - it has no identity.</p>
 */
public class LongValue extends com.sap.client.odata.v4.DataValue {

    /**
     * A shared LongValue holding 0.
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public static final com.sap.client.odata.v4.LongValue zero = of(0L);

    private LongValue() {}

    /**
     * Compares two {@link LongValue} values.
     *
     * @return a negative value if {@code value1} is less than {@code value2},
     *         a positive value if {@code value1} is greater than {@code value2},
     *         or zero if they are equal.
     */
    public static int compare(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LongValue value1, @NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LongValue value2) {
        long v1 = value1.getValue();
        long v2 = value2.getValue();
        // Compares without subtracting, since v1 - v2 would overflow for values near the long
        // limits.
        return (v1 == v2) ? 0 : ((v1 < v2) ? (-1) : 1);
    }

    /** Returns whether two {@link LongValue} values are equal. */
    public static boolean equal(@Nullable @org.jetbrains.annotations.Nullable com.sap.client.odata.v4.LongValue value1, @Nullable @org.jetbrains.annotations.Nullable com.sap.client.odata.v4.LongValue value2) {
        if (value1 == null || value2 == null) {
            return (value1 == null) == (value2 == null);
        }
        else {
            return value1.getValue() == value2.getValue();
        }
    }

    /** Returns whether <code>this</code> and {@code other} contain equal values */
    @Override
    public boolean equals(@Nullable @org.jetbrains.annotations.Nullable Object other) {
        // Any non-LongValue, including null, is unequal.
        return (other instanceof com.sap.client.odata.v4.LongValue) ? (unwrap(other) == getValue()) : false;
    }

    /** Data type */
    @Override
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.DataType getDataType() {
        return com.sap.client.odata.v4.BasicType.LONG;
    }

    /** Value */
    public long getValue() {
        return value_;
    }
    private long value_ = 0L;

    /** Hash value */
    @Override
    public int hashCode() {
        // Hashes the decimal text, so equal numbers always hash alike.
        return com.sap.client.odata.v4.core.PearsonHashing.hashString(toString());
    }

    /** Creates a {@link LongValue} from a {@code long} value. */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public static com.sap.client.odata.v4.LongValue of(long value) {
        return createLongValue(value);
    }

    /** Creates a {@link LongValue} from a nullable {@code java.lang.Long}. */
    @Nullable
    @org.jetbrains.annotations.Nullable
    public static com.sap.client.odata.v4.LongValue ofNullable(@Nullable @org.jetbrains.annotations.Nullable java.lang.Long value) {
        // Null maps to null. Otherwise the boxed number is unwrapped into a new LongValue.
        return (value == null) ? null : createLongValue(com.sap.client.odata.v4.core.NullableLong.getValue(value));
    }

    /** Returns an instance of the nullable form of the value type. */
    @Nullable
    @org.jetbrains.annotations.Nullable
    public static java.lang.Long toNullable(@Nullable @org.jetbrains.annotations.Nullable java.lang.Object v) {
        // Null maps to null. Anything else must be a LongValue, or unwrap throws.
        return (v == null) ? null : com.sap.client.odata.v4.core.NullableLong.withValue(unwrap(v));
    }

    /** Returns a string representation of the value */
    @Override
    @NonNull
    @org.jetbrains.annotations.NotNull
    public java.lang.String toString() {
        return com.sap.client.odata.v4.core.SchemaFormat.formatLong(getValue());
    }

    /**
     * Returns the value from a {@code LongValue} instance or throws an exception if
     * <code>value</code> is not an instance of {@code LongValue}.
     */
    public static long unwrap(@Nullable @org.jetbrains.annotations.Nullable java.lang.Object value) {
        if (value instanceof com.sap.client.odata.v4.LongValue) {
            com.sap.client.odata.v4.LongValue wrapped = (com.sap.client.odata.v4.LongValue)value;
            return wrapped.getValue();
        }
        else {
            // Null also reaches this branch, since null fails instanceof.
            throw com.sap.client.odata.v4.core.CastException.cannotCast(value, "long");
        }
    }

    @NonNull
    @org.jetbrains.annotations.NotNull
    private static com.sap.client.odata.v4.LongValue createLongValue(long value) {
        // No caching is done here, so every call returns a distinct instance.
        com.sap.client.odata.v4.LongValue v = new com.sap.client.odata.v4.LongValue();
        v.value_ = value;
        return v;
    }

    @Override
    public int getTypeCode() {
        return 8;
    }

}
