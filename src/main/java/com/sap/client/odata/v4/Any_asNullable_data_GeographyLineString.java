package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeographyLineString {

/**
 * Returns null for null. A non-null value that is not a GeographyLineString throws CastException.
 */
@Nullable
public static GeographyLineString cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeographyLineString)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeographyLineString");
    }
    return (GeographyLineString)(value);
}

}
