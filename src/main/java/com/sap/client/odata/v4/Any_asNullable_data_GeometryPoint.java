package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeometryPoint {

/**
 * Returns null for null. A non-null value that is not a GeometryPoint throws CastException.
 */
@Nullable
public static GeometryPoint cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeometryPoint)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeometryPoint");
    }
    return (GeometryPoint)(value);
}

}
