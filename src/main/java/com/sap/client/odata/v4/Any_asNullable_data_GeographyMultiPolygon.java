package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeographyMultiPolygon {

/**
 * Returns null for null. A non-null value that is not a GeographyMultiPolygon throws CastException.
 */
@Nullable
public static GeographyMultiPolygon cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeographyMultiPolygon)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeographyMultiPolygon");
    }
    return (GeographyMultiPolygon)(value);
}

}
