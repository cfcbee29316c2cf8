package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to GeometryMultiPoint.
 */
abstract class Any_as_data_GeometryMultiPoint {

    /**
     * Cast Object to GeometryMultiPoint.
     * @param o value to cast
     * @exception CastException o is null or not GeometryMultiPoint
     */
    @NonNull @NotNull public static GeometryMultiPoint cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        if (!(o instanceof GeometryMultiPoint)) {
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.GeometryMultiPoint");
        }
        // This cast cannot throw ClassCastException, because the instanceof test above has already
        // rejected every other type, including null.
        return (GeometryMultiPoint)o;
    }
}
