package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GeographyValue {

/**
 * Returns null for null. A non-null value that is not a GeographyValue throws CastException.
 */
@Nullable
public static GeographyValue cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GeographyValue)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeographyValue");
    }
    return (GeographyValue)(value);
}

}
