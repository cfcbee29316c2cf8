package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeographyMultiLineString {

/**
 * Returns null for null. A non-null value that is not a GeographyMultiLineString throws CastException.
 */
@Nullable
public static GeographyMultiLineString cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeographyMultiLineString)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeographyMultiLineString");
    }
    return (GeographyMultiLineString)(value);
}

}
