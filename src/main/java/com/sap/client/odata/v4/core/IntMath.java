/*
 * Static int helpers for absolute value, larger, smaller and sign.
 */
package com.sap.client.odata.v4.core;

public abstract class IntMath {
    
    public static int abs(int instance) {
        if (instance < 0) {
            // Negating Integer.MIN_VALUE overflows back to itself, so abs clamps it to MAX_VALUE,
            // one below the true magnitude.
            if (instance == Integer.MIN_VALUE) {
                return Integer.MAX_VALUE;
            } else {
                return -instance;
            }
        } else {
            return instance;
        }
    }

    /**
     * Max value between two integers.
     */
    public static int max(int instance, int other) {
        // On a tie, instance is returned.
        return (other > instance) ? other : instance;
    }

    /**
     * Min value between two integers.
     */
    public static int min(int instance, int other) {
        return other < instance ? other : instance;
    }

    /**
     * Returns sign of a value.
     */
    public static int sign(int instance) {
        return (instance < 0) ? -1 : ((instance == 0) ? 0 : +1);
    }

}
