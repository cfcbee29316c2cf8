package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeographyCollection {

/**
 * Returns null for null. A non-null value that is not a GeographyCollection throws CastException.
 */
@Nullable
public static GeographyCollection cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeographyCollection)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeographyCollection");
    }
    return (GeographyCollection)(value);
}

}
