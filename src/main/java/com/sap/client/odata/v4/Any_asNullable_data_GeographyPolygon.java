package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeographyPolygon {

/**
 * Returns null for null. A non-null value that is not a GeographyPolygon throws CastException.
 */
@Nullable
public static GeographyPolygon cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeographyPolygon)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeographyPolygon");
    }
    return (GeographyPolygon)(value);
}

}
