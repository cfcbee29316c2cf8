/*
 * Turns a nullable value into a non-null one: it returns the value unchanged, or throws a
 * CastException when it is null.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public abstract class AnyAsObject {

    public static @NonNull @NotNull Object cast(final @Nullable @org.jetbrains.annotations.Nullable Object any) {
        if (any == null) {
            throw CastException.withMessage("Cannot cast null value to non-nullable object.");
        }

        return any;
    }
}
