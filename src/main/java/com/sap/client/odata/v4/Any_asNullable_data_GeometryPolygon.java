package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeometryPolygon {

/**
 * Returns null for null. A non-null value that is not a GeometryPolygon throws CastException.
 */
@Nullable
public static GeometryPolygon cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeometryPolygon)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeometryPolygon");
    }
    return (GeometryPolygon)(value);
}

}
