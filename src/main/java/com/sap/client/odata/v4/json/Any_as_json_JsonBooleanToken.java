package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to JsonBooleanToken.
 */
abstract class Any_as_json_JsonBooleanToken {

    /**
     * Cast Object to JsonBooleanToken.
     * @param o value to cast
     * @exception CastException o is null or not JsonBooleanToken
     */
    @NonNull @NotNull public static JsonBooleanToken cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        if (!(o instanceof JsonBooleanToken)) {
            // The name here uses the json package path, unlike the data casts, because
            // JsonBooleanToken is declared in this package.
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.json.JsonBooleanToken");
        }
        return (JsonBooleanToken)o;
    }
}
