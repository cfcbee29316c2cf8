/*
 * Compares byte arrays lexicographically. compare walks the common prefix and falls back to the
 * length difference, and each boolean operator maps that result to true or false. equal and
 * notEqual test the lengths first, so arrays of different sizes skip the byte loop.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public abstract class BinaryOperator {

    /**
     * Returns a negative, zero or positive difference, not only -1, 0 or 1, so callers should test
     * the sign.
     */
    public static int compare(final @NonNull @NotNull byte[] leftOperand, final @NonNull @NotNull byte[] rightOperand) {
        final byte[] leftBinary = leftOperand;
        final int left = leftBinary.length;

        final byte[] rightBinary = rightOperand;
        final int right = rightBinary.length;

        final int least = IntMath.min(left, right);

        // compare contents
        for (int index = 0; index < least; index++) {
            final byte leftByte = leftBinary[index];
            final byte rightByte = rightBinary[index];
            // Bytes are subtracted as signed Java values from -128 to 127, so 0x80 (-128) orders
            // before 0x01; comparing {0x80} with {0x01} gives -129.
            final int diff = leftByte - rightByte;

            if (diff != 0) return diff;
        }

        // compare length
        final int diff = left - right;

        // When the shared prefix is equal, the shorter array orders first: {1, 2} against {1, 2,
        // 3} gives 2 - 3 = -1.
        return diff;
    }

    public static boolean equal(final @NonNull @NotNull byte[] leftOperand, final @NonNull @NotNull byte[] rightOperand) {
        // Different lengths already mean unequal, so only arrays of the same size need the byte
        // loop.
        if (leftOperand.length != rightOperand.length) return false;
        final int compareResult = BinaryOperator.compare(leftOperand, rightOperand);
        final boolean result = compareResult == 0;

        return result;
    }

    public static boolean greaterEqual(final @NonNull @NotNull byte[] leftOperand, final @NonNull @NotNull byte[] rightOperand) {
        final int compareResult = BinaryOperator.compare(leftOperand, rightOperand);
        final boolean result = compareResult >= 0;

        return result;
    }

    public static boolean greaterThan(final @NonNull @NotNull byte[] leftOperand, final @NonNull @NotNull byte[] rightOperand) {
        final int compareResult = BinaryOperator.compare(leftOperand, rightOperand);
        final boolean result = compareResult > 0;

        return result;
    }

    public static boolean lessEqual(final @NonNull @NotNull byte[] leftOperand, final @NonNull @NotNull byte[] rightOperand) {
        final int compareResult = BinaryOperator.compare(leftOperand, rightOperand);
        final boolean result = compareResult <= 0;

        return result;
    }

    public static boolean lessThan(final @NonNull @NotNull byte[] leftOperand, final @NonNull @NotNull byte[] rightOperand) {
        final int compareResult = BinaryOperator.compare(leftOperand, rightOperand);
        final boolean result = compareResult < 0;

        return result;
    }

    public static boolean notEqual(final @NonNull @NotNull byte[] leftOperand, final @NonNull @NotNull byte[] rightOperand) {
        if (leftOperand.length != rightOperand.length) return true;
        final int compareResult = BinaryOperator.compare(leftOperand, rightOperand);
        final boolean result = compareResult != 0;

        return result;
    }
}
