/*
 * Casts an untyped value to DataValue, passing null through unchanged and throwing CastException,
 * with the target type's name, for any other type.
 */
package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_DataValue {

@Nullable
public static DataValue cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof DataValue)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.DataValue");
    }
    return (DataValue)(value);
}

}
