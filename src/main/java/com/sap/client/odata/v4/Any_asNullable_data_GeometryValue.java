package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeometryValue {

/**
 * Returns null for null. A non-null value that is not a GeometryValue throws CastException.
 */
@Nullable
public static GeometryValue cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeometryValue)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeometryValue");
    }
    return (GeometryValue)(value);
}

}
