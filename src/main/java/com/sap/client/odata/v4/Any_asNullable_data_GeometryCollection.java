package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeometryCollection {

/**
 * Returns null for null. A non-null value that is not a GeometryCollection throws CastException.
 */
@Nullable
public static GeometryCollection cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeometryCollection)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeometryCollection");
    }
    return (GeometryCollection)(value);
}

}
