/*
 * Casts to EntityValueList behind an instanceof guard. A matching list is returned as the same
 * reference, and null or any other object throws the CastException produced by cannotCast.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_data_EntityValueList {
    @NonNull
    @NotNull
    static public EntityValueList cast(@Nullable @org.jetbrains.annotations.Nullable Object value) {
        if (!(value instanceof EntityValueList)) {
            throw CastException.cannotCast(value, "com.sap.client.odata.v4.EntityValueList");
        }
        return (EntityValueList) value;
    }
}
