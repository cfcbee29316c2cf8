/*
 * Wraps BigInteger arithmetic and comparison as static functions over non-null operands. Results
 * are never narrowed, so add, subtract, multiply and negate cannot overflow. Divide is the only
 * method here that checks an operand, raising InfinityException for a zero divisor. All six
 * comparisons derive from compare, which is BigInteger.compareTo.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.math.BigInteger;

/**
 *
 * Integer numbers are arbitrary size, no over- or underflow occurs.
 *
 */
public abstract class IntegerOperator {

    /**
     * Used only by divide to detect a zero divisor.
     */
    @NonNull
    private static final BigInteger INTEGER_ZERO = new BigInteger("0");

    @NonNull
    public static BigInteger add(@NonNull BigInteger left, @NonNull BigInteger right) {
        return left.add(right);
    }

    @NonNull
    public static BigInteger subtract(@NonNull BigInteger left, @NonNull BigInteger right) {
        return left.subtract(right);
    }

    @NonNull
    public static BigInteger multiply(@NonNull BigInteger left, @NonNull BigInteger right) {
        return left.multiply(right);
    }

    @SuppressWarnings({"ConstantConditions"})
    @NonNull
    public static BigInteger divide(@NonNull BigInteger left, @NonNull BigInteger right) {
        // Checked up front so callers see InfinityException rather than the ArithmeticException
        // that BigInteger.divide would throw.
        if (IntegerOperator.equal(right, INTEGER_ZERO)) throw new InfinityException();
        // BigInteger.divide truncates toward zero: -7 / 2 gives -3, not -4.
        return left.divide(right);
    }

    @SuppressWarnings({"ConstantConditions"})
    @NonNull
    public static BigInteger remainder(@NonNull BigInteger left, @NonNull BigInteger right) {
        // The result takes the sign of the dividend: -7 remainder 2 gives -1, and 7 remainder -2
        // gives 1.
        return left.remainder(right);
    }

    @NonNull
    public static BigInteger negate(@NonNull BigInteger value) {
        return value.negate();
    }

    /**
     * Returns -1, 0 or 1, as BigInteger.compareTo does.
     */
    public static int compare(@NonNull BigInteger left, @NonNull BigInteger right) {
        return left.compareTo(right);
    }

    public static boolean equal(@NonNull BigInteger left, @NonNull BigInteger right) {
        return IntegerOperator.compare(left, right) == 0;
    }

    public static boolean notEqual(@NonNull BigInteger left, @NonNull BigInteger right) {
        return IntegerOperator.compare(left, right) != 0;
    }

    public static boolean lessThan(@NonNull BigInteger left, @NonNull BigInteger right) {
        return IntegerOperator.compare(left, right) < 0;
    }

    public static boolean lessEqual(@NonNull BigInteger left, @NonNull BigInteger right) {
        return IntegerOperator.compare(left, right) <= 0;
    }

    public static boolean greaterThan(@NonNull BigInteger left, @NonNull BigInteger right) {
        return IntegerOperator.compare(left, right) > 0;
    }

    public static boolean greaterEqual(@NonNull BigInteger left, @NonNull BigInteger right) {
        return IntegerOperator.compare(left, right) >= 0;
    }

}
