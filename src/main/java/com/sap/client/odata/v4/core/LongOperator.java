/*
 * Checked long arithmetic. Each operation widens both operands to BigInteger and computes the
 * exact result. check then narrows it back, throwing OverflowException when it falls outside the
 * long range. Division by zero raises InfinityException before any of this. Comparisons work on
 * the primitives directly and cannot fail.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.math.BigInteger;

public abstract class LongOperator {

    public static long add(long left, long right) {
        return LongOperator.check(IntegerOperator.add(IntegerFunction.fromLong(left),
                IntegerFunction.fromLong(right)));
    }

    /**
     * The range test includes Long.MIN_VALUE and Long.MAX_VALUE as bounds. For example,
     * Long.MAX_VALUE + 1 gives 9223372036854775808, which exceeds the upper bound and throws.
     * In-range values go through the text round trip in IntegerFunction.toLong.
     */
    static long check(@NonNull BigInteger value) {
        if ((IntegerOperator.greaterEqual(value, IntegerFunction.fromLong(Long.MIN_VALUE)))
                && IntegerOperator.lessEqual(value, IntegerFunction.fromLong(Long.MAX_VALUE)))
            return IntegerFunction.toLong(value);
        else
            throw new OverflowException();
    }

    public static long divide(long left, long right) {
        // Tested before widening so the caller gets InfinityException. Long.MIN_VALUE / -1 passes
        // this test, but its exact result 2^63 fails check.
        if (right == 0L)
            throw new InfinityException();
        else
            return LongOperator.check(
                    IntegerOperator.divide(IntegerFunction.fromLong(left),
                            IntegerFunction.fromLong(right)));
    }

    public static long multiply(long left, long right) {
        return LongOperator.check(
                IntegerOperator.multiply(IntegerFunction.fromLong(left),
                        IntegerFunction.fromLong(right)));
    }

    public static long negate(long value) {
        // Long.MIN_VALUE has no positive long counterpart, so negating it is reported as overflow
        // rather than wrapping.
        if (value == Long.MIN_VALUE)
            throw new OverflowException();
        return -value;
    }

    public static long remainder(long left, long right) {
        return LongOperator.check(
                IntegerOperator.remainder(IntegerFunction.fromLong(left),
                        IntegerFunction.fromLong(right)));
    }

    public static long subtract(long left, long right) {
        return LongOperator.check(
                IntegerOperator.subtract(IntegerFunction.fromLong(left),
                        IntegerFunction.fromLong(right)));
    }

    public static int compare(long left, long right) {
        // Returns exactly -1, 0 or 1.
        return left < right ? -1 : (left == right ? 0 : 1);
    }

    public static boolean equal(long left, long right) {
        return left == right;
    }

    public static boolean notEqual(long left, long right) {
        return left != right;
    }

    public static boolean lessThan(long left, long right) {
        return left < right;
    }

    public static boolean lessEqual(long left, long right) {
        return left <= right;
    }

    public static boolean greaterThan(long left, long right) {
        return left > right;
    }

    public static boolean greaterEqual(long left, long right) {
        return left >= right;
    }

}
