package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to GeometryPolygon.
 */
abstract class Any_as_data_GeometryPolygon {

    /**
     * Cast Object to GeometryPolygon.
     * @param o value to cast
     * @exception CastException o is null or not GeometryPolygon
     */
    @NonNull @NotNull public static GeometryPolygon cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        if (!(o instanceof GeometryPolygon)) {
            // The target is given as a fully qualified name string; keep it in step with the
            // import of GeometryPolygon above.
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.GeometryPolygon");
        }
        return (GeometryPolygon)o;
    }
}
