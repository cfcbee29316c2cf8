package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_LocalDate {

/**
 * Returns null for null. A non-null value that is not a LocalDate throws CastException.
 */
@Nullable
public static LocalDate cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof LocalDate)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.LocalDate");
    }
    return (LocalDate)(value);
}

}
