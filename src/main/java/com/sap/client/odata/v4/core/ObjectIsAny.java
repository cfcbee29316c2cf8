package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

public abstract class ObjectIsAny {

    /**
     * Every value is an object here, null included.
     */
    public static boolean check(final @Nullable Object value) {
        return true;
    }
}
