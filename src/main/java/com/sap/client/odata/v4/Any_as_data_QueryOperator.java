/*
 * Checked cast of an arbitrary value to QueryOperator, reporting a wrong type through
 * CastException instead of returning null.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_as_data_QueryOperator {

    @NonNull
    public static QueryOperator cast(@Nullable Object value) {

        // Null also lands here, since instanceof never matches null.
        if (!(value instanceof QueryOperator)) throw CastException.cannotCast(value, "com.sap.client.odata.v4.QueryOperator");

        return ((QueryOperator) value);
    }
}
