/*
 * Reports whether a nullable value is present, meaning not null.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

public abstract class AnyIsObject {

    public static boolean check(final @Nullable @org.jetbrains.annotations.Nullable Object any) {
        return any != null;
    }
}
