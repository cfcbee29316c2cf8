package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeometryMultiPolygon {

/**
 * Returns null for null. A non-null value that is not a GeometryMultiPolygon throws CastException.
 */
@Nullable
public static GeometryMultiPolygon cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeometryMultiPolygon)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeometryMultiPolygon");
    }
    return (GeometryMultiPolygon)(value);
}

}
