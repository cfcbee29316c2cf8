/*
 * Supplies a BigInteger default when a nullable value is absent, either zero or a value the caller
 * gives.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigInteger;

public abstract class IntegerDefault {

    @NonNull
    private static final BigInteger INTEGER_ZERO = new BigInteger("0");

    /**
     * Returns the shared INTEGER_ZERO constant for null; sharing one instance is harmless because
     * BigInteger is immutable.
     */
    @SuppressWarnings({"NullableProblems"})
    @NonNull
    public static BigInteger zeroIfNull(@Nullable BigInteger value) {
        return ifNull(value, INTEGER_ZERO);
    }

    @SuppressWarnings({"ConstantConditions", "NullableProblems"})
    @NonNull
    public static BigInteger ifNull(@Nullable BigInteger value, @NonNull BigInteger defaultValue) {
        if (value == null) return defaultValue;
        else return value;
    }

}
