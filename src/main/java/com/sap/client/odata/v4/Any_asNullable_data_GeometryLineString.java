package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeometryLineString {

/**
 * Returns null for null. A non-null value that is not a GeometryLineString throws CastException.
 */
@Nullable
public static GeometryLineString cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeometryLineString)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeometryLineString");
    }
    return (GeometryLineString)(value);
}

}
