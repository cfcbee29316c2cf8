/*
 * Narrows any object to TransformValue, throwing CastException that names that type when the value
 * does not match.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_as_data_TransformValue {

    @NonNull
    public static TransformValue cast(@Nullable Object value) {

        // Because instanceof is false for null, null throws rather than passing.
        if (!(value instanceof TransformValue)) throw CastException.cannotCast(value, "com.sap.client.odata.v4.TransformValue");

        return ((TransformValue) value);
    }
}
