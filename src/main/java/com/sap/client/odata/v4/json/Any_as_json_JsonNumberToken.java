package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to JsonNumberToken.
 */
abstract class Any_as_json_JsonNumberToken {

    /**
     * Cast Object to JsonNumberToken.
     * @param o value to cast
     * @exception CastException o is null or not JsonNumberToken
     */
    @NonNull @NotNull public static JsonNumberToken cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        if (!(o instanceof JsonNumberToken)) {
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.json.JsonNumberToken");
        }
        // The instanceof guard above means this cast cannot raise ClassCastException; only null or
        // other types reach the throw.
        return (JsonNumberToken)o;
    }
}
