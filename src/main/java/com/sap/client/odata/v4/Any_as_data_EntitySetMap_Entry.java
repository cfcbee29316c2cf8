package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Casts to EntitySetMap.Entry. Null or any other type throws CastException naming the nested
 * target type, so null is never returned.
 */
abstract class Any_as_data_EntitySetMap_Entry {
    @NotNull @NonNull
    public static EntitySetMap.Entry cast(@Nullable Object object) {
        if (object instanceof EntitySetMap.Entry) {
            return (EntitySetMap.Entry) object;
        }
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.EntitySetMap.Entry");
    }
}
