package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to JsonArray.
 */
abstract class Any_as_json_JsonArray {

    /**
     * Cast Object to JsonArray.
     * @param o value to cast
     * @exception CastException o is null or not JsonArray
     */
    @NonNull @NotNull public static JsonArray cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        // JsonArray lives in this same package, so it needs no import, and its name string
        // includes the json segment.
        if (!(o instanceof JsonArray)) {
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.json.JsonArray");
        }
        return (JsonArray)o;
    }
}
