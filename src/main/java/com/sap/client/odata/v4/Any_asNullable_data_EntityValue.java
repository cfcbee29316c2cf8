/*
 * Casts an untyped value to EntityValue, passing null through unchanged and throwing
 * CastException, with the target type's name, for any other type.
 */
package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_EntityValue {

@Nullable
public static EntityValue cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof EntityValue)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.EntityValue");
    }
    return (EntityValue)(value);
}

}
