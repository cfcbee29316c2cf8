package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to GeometryPoint.
 */
abstract class Any_as_data_GeometryPoint {

    /**
     * Cast Object to GeometryPoint.
     * @param o value to cast
     * @exception CastException o is null or not GeometryPoint
     */
    @NonNull @NotNull public static GeometryPoint cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        // A null argument fails this test, so callers never get null back despite the nullable
        // parameter and must handle CastException instead.
        if (!(o instanceof GeometryPoint)) {
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.GeometryPoint");
        }
        return (GeometryPoint)o;
    }
}
