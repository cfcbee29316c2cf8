package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeographyPoint {

/**
 * Returns null for null. A non-null value that is not a GeographyPoint throws CastException.
 */
@Nullable
public static GeographyPoint cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeographyPoint)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeographyPoint");
    }
    return (GeographyPoint)(value);
}

}
