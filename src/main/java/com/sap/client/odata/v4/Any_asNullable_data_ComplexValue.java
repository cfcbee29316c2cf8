/*
 * Casts an untyped value to ComplexValue, passing null through unchanged and throwing
 * CastException, with the target type's name, for any other type.
 */
package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_ComplexValue {

@Nullable
public static ComplexValue cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof ComplexValue)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.ComplexValue");
    }
    return (ComplexValue)(value);
}

}
