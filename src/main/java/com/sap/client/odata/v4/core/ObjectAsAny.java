package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

public abstract class ObjectAsAny {

    /**
     * Any value, null included, is returned as the same reference.
     */
    public static @Nullable Object cast(final @Nullable Object value) {
        return value;
    }
}
