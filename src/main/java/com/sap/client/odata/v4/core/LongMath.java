/*
 * Sign, absolute value, minimum and maximum for primitive long values.
 */
package com.sap.client.odata.v4.core;

public abstract class LongMath {

    @SuppressWarnings({"SameReturnValue"})
    public static int sign(long value) {
        return value < 0L ? -1 : (value == 0L ? 0 : 1);
    }

    public static long abs(long value) {
        if (value < 0L) {
            // -Long.MIN_VALUE would overflow back to itself, so the result is clamped to
            // Long.MAX_VALUE.
            if (value == Long.MIN_VALUE) return Long.MAX_VALUE;
            return -value;
        } else {
            return value;
        }
    }

    /**
     * On a tie left is returned, in max as well.
     */
    public static long min(long left, long right) {
        return right < left ? right : left;
    }

    public static long max(long left, long right) {
        return right > left ? right : left;
    }

}
