package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to JsonElementFrame.
 */
abstract class Any_as_json_JsonElementFrame {

    /**
     * Cast Object to JsonElementFrame.
     * @param o value to cast
     * @exception CastException o is null or not JsonElementFrame
     */
    @NonNull @NotNull public static JsonElementFrame cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        // null fails instanceof, so this method never returns null, matching the NonNull and
        // NotNull annotations on its return type.
        if (!(o instanceof JsonElementFrame)) {
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.json.JsonElementFrame");
        }
        return (JsonElementFrame)o;
    }
}
