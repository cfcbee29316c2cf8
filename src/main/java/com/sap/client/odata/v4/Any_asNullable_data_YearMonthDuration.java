package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_data_YearMonthDuration {

/**
 * Returns null for null. A non-null value that is not a YearMonthDuration throws CastException.
 */
@Nullable
public static YearMonthDuration cast(@Nullable Object value) {
    if (value == null) {
        return null;
    }
    if (!(value instanceof YearMonthDuration)) {
        throw CastException.cannotCast(value, "com.sap.client.odata.v4.YearMonthDuration");
    }
    return (YearMonthDuration)(value);
}

}
