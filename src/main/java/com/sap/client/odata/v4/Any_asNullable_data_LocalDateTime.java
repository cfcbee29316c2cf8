package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_LocalDateTime {

/**
 * Returns null for null. A non-null value that is not a LocalDateTime throws CastException.
 */
@Nullable
public static LocalDateTime cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof LocalDateTime)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.LocalDateTime");
    }
    return (LocalDateTime)(value);
}

}
