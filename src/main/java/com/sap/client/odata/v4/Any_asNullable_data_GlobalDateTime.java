package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GlobalDateTime {

/**
 * Returns null for null. A non-null value that is not a GlobalDateTime throws CastException.
 */
@Nullable
public static GlobalDateTime cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GlobalDateTime)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GlobalDateTime");
    }
    return (GlobalDateTime)(value);
}

}
