/*
 * Casts an object to DataType, returning it only when it passes instanceof.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_data_DataType {
    @NotNull @NonNull
    public static DataType cast(@Nullable Object object) {
        if (object instanceof DataType) {
            return (DataType) object;
        }
        // Null and any other type both fall through to this throw.
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.DataType");
    }
}
