package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_EnumValue {

/**
 * Returns null for null. A non-null value that is not a EnumValue throws CastException.
 */
@Nullable
public static EnumValue cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof EnumValue)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.EnumValue");
    }
    return (EnumValue)(value);
}

}
