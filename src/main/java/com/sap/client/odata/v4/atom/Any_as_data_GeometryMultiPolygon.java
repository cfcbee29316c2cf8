package com.sap.client.odata.v4.atom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.GeometryMultiPolygon;
import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to GeometryMultiPolygon.
 */
abstract class Any_as_data_GeometryMultiPolygon {

    /**
     * Cast Object to GeometryMultiPolygon.
     * @param o value to cast
     * @exception CastException o is null or not GeometryMultiPolygon
     */
    @NonNull @NotNull public static GeometryMultiPolygon cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        // Subclasses of GeometryMultiPolygon pass this test too and are returned unchanged; only
        // null and unrelated types reach the throw.
        if (!(o instanceof GeometryMultiPolygon)) {
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.GeometryMultiPolygon");
        }
        return (GeometryMultiPolygon)o;
    }
}
