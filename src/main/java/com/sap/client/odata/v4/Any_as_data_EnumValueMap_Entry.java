package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Casts to EnumValueMap.Entry. Null or any other type throws CastException naming the nested
 * target type, so null is never returned.
 */
abstract class Any_as_data_EnumValueMap_Entry {
    @NotNull @NonNull
    public static EnumValueMap.Entry cast(@Nullable Object object) {
        if (object instanceof EnumValueMap.Entry) {
            return (EnumValueMap.Entry) object;
        }
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.EnumValueMap.Entry");
    }
}
