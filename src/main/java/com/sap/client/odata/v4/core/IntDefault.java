package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

/**
 * Function for handling default values of int.
 */
public abstract class IntDefault {

    /**
     * Returns the boxed int or the specified default value.
     */
    public static int ifNull(@Nullable Integer instance, int defaultValue) {
        // For example, ifNull(null, 5) gives 5 and ifNull(7, 5) gives 7.
        return instance == null ? defaultValue : NullableInt.getValue(instance);
    }

    /**
     * Returns the boxed int or zero if it is <code>null</code>.
     */
    public static int zeroIfNull(@Nullable Integer instance) {
        return IntDefault.ifNull(instance, 0);
    }

}
