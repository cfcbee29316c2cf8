/*
 * Unboxes a nullable Long, substituting zero or a default the caller gives for null.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

public abstract class LongDefault {

    public static long zeroIfNull(@Nullable Long value) {
        return ifNull(value, 0L);
    }

    public static long ifNull(@Nullable Long value, final long defaultValue) {
        // A non-null value is unwrapped through NullableLong.getValue.
        if (value == null) return defaultValue;
        else return NullableLong.getValue(value);
    }

}
