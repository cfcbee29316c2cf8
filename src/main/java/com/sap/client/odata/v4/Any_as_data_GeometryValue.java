package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to GeometryValue.
 */
abstract class Any_as_data_GeometryValue {

    /**
     * Cast Object to GeometryValue.
     * @param o value to cast
     * @exception CastException o is null or not GeometryValue
     */
    @NonNull @NotNull public static GeometryValue cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        // Any object whose class extends or implements GeometryValue passes; null and other types
        // go to CastException, never to ClassCastException.
        if (!(o instanceof GeometryValue)) {
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.GeometryValue");
        }
        return (GeometryValue)o;
    }
}
