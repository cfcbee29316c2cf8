package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_GuidValue {

/**
 * Returns null for null. A non-null value that is not a GuidValue throws CastException.
 */
@Nullable
public static GuidValue cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof GuidValue)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.GuidValue");
    }
    return (GuidValue)(value);
}

}
