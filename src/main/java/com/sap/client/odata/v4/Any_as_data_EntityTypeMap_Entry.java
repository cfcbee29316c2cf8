package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Casts to EntityTypeMap.Entry. Null or any other type throws CastException naming the nested
 * target type, so null is never returned.
 */
abstract class Any_as_data_EntityTypeMap_Entry {
    @NotNull @NonNull
    public static EntityTypeMap.Entry cast(@Nullable Object object) {
        if (object instanceof EntityTypeMap.Entry) {
            return (EntityTypeMap.Entry) object;
        }
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.EntityTypeMap.Entry");
    }
}
