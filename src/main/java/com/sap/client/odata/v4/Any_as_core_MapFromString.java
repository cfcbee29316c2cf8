/*
 * Narrows an untyped object to MapFromString; null or any other type raises CastException, so a
 * result is never null.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.MapFromString;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_core_MapFromString {
    @NotNull @NonNull
    public static MapFromString cast(@Nullable Object object) {
        // Null fails instanceof, so it reaches the throw.
        if (object instanceof MapFromString) {
            return (MapFromString) object;
        }
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.core.MapFromString");
    }
}
