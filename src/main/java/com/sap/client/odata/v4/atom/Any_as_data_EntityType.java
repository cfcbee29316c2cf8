/*
 * Casts an object to EntityType, returning it unchanged when it is one. Any other object, and null
 * since instanceof is false for null, throws a CastException naming the target class.
 */
package com.sap.client.odata.v4.atom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.EntityType;
import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_data_EntityType {
    @NotNull @NonNull
    public static EntityType cast(@Nullable Object object) {
        if (object instanceof EntityType) {
            return (EntityType) object;
        }
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.EntityType");
    }
}
