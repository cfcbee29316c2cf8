package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeometryMultiLineString {

/**
 * Returns null for null. A non-null value that is not a GeometryMultiLineString throws CastException.
 */
@Nullable
public static GeometryMultiLineString cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeometryMultiLineString)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeometryMultiLineString");
    }
    return (GeometryMultiLineString)(value);
}

}
