package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeographyMultiPoint {

/**
 * Returns null for null. A non-null value that is not a GeographyMultiPoint throws CastException.
 */
@Nullable
public static GeographyMultiPoint cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeographyMultiPoint)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeographyMultiPoint");
    }
    return (GeographyMultiPoint)(value);
}

}
