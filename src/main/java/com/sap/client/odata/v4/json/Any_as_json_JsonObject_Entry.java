package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to JsonObject.Entry.
 */
abstract class Any_as_json_JsonObject_Entry {

    /**
     * Cast Object to JsonObject.Entry.
     * @param o value to cast
     * @exception CastException o is null or not JsonObject.Entry
     */
    @NonNull @NotNull public static JsonObject.Entry cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        if (!(o instanceof JsonObject.Entry)) {
            // The name uses a dot before Entry, as in source, not the dollar sign that
            // Class.getName gives for a nested class.
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.json.JsonObject.Entry");
        }
        return (JsonObject.Entry)o;
    }
}
