package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_LocalTime {

/**
 * Returns null for null. A non-null value that is not a LocalTime throws CastException.
 */
@Nullable
public static LocalTime cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof LocalTime)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.LocalTime");
    }
    return (LocalTime)(value);
}

}
