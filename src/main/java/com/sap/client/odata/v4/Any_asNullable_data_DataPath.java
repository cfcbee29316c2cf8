/*
 * Casts an untyped value to DataPath, returns null for null, and throws CastException naming the
 * target type for anything else.
 */
package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_DataPath {

@Nullable
public static DataPath cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof DataPath)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.DataPath");
    }
    return (DataPath)(value);
}

}
