package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to JsonObject.
 */
abstract class Any_as_json_JsonObject {

    /**
     * Cast Object to JsonObject.
     * @param o value to cast
     * @exception CastException o is null or not JsonObject
     */
    @NonNull @NotNull public static JsonObject cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        if (!(o instanceof JsonObject)) {
            // cannotCast returns the exception and this line throws it, so the compiler sees no
            // fall-through to the cast below.
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.json.JsonObject");
        }
        return (JsonObject)o;
    }
}
