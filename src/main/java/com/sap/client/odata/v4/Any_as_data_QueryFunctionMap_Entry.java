package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Casts to QueryFunctionMap.Entry. Null or any other type throws CastException naming the nested
 * target type, so null is never returned.
 */
abstract class Any_as_data_QueryFunctionMap_Entry {
    @NotNull @NonNull
    public static QueryFunctionMap.Entry cast(@Nullable Object object) {
        if (object instanceof QueryFunctionMap.Entry) {
            return (QueryFunctionMap.Entry) object;
        }
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.QueryFunctionMap.Entry");
    }
}
