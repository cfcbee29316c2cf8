/*
 * Sign, absolute value, minimum and maximum for arbitrary-size BigInteger values, built on
 * IntegerOperator comparisons.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.math.BigInteger;

public abstract class IntegerMath {

    @NonNull
    private static final BigInteger INTEGER_ZERO = new BigInteger("0");

    @SuppressWarnings({"SameReturnValue"})
    public static int sign(@NonNull BigInteger value) {
        // The sign comes from comparing with zero, and the comparison result is passed through
        // IntMath.sign.
        return IntMath.sign(IntegerOperator.compare(value, INTEGER_ZERO));
    }

    @NonNull
    public static BigInteger abs(@NonNull BigInteger value) {
        if (IntegerOperator.lessThan(value, INTEGER_ZERO))
            return IntegerOperator.negate(value);
        else
            return value;
    }

    @NonNull
    public static BigInteger min(@NonNull BigInteger left, @NonNull BigInteger right) {
        // On a tie the left argument is returned, as in max, and no new object is created.
        if (IntegerOperator.lessThan(right, left))
            return right;
        else
            return left;
    }

    @NonNull
    public static BigInteger max(@NonNull BigInteger left, @NonNull BigInteger right) {
        if (IntegerOperator.greaterThan(right, left))
            return right;
        else
            return left;
    }

}
