/*
 * Casts an untyped value to DayTimeDuration, returning null for null and throwing CastException,
 * which names the target type, when the value is another type.
 */
package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_DayTimeDuration {

@Nullable
public static DayTimeDuration cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof DayTimeDuration)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.DayTimeDuration");
    }
    return (DayTimeDuration)(value);
}

}
