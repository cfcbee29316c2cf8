package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeometryMultiPoint {

/**
 * Returns null for null. A non-null value that is not a GeometryMultiPoint throws CastException.
 */
@Nullable
public static GeometryMultiPoint cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeometryMultiPoint)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeometryMultiPoint");
    }
    return (GeometryMultiPoint)(value);
}

}
