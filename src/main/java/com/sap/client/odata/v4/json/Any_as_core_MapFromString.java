/*
 * Casts an arbitrary object to MapFromString for callers needing a non-null result; null fails the
 * instanceof test, so it throws a CastException like any value of another type.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.MapFromString;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_core_MapFromString {
    @NonNull
    @NotNull
    static public MapFromString cast(@Nullable @org.jetbrains.annotations.Nullable Object value) {
        if (!(value instanceof MapFromString)) {
            throw CastException.cannotCast(value, "com.sap.client.odata.v4.core.MapFromString");
        }
        return (MapFromString) value;
    }
}
