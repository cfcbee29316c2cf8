package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to JsonStringToken.
 */
abstract class Any_as_json_JsonStringToken {

    /**
     * Cast Object to JsonStringToken.
     * @param o value to cast
     * @exception CastException o is null or not JsonStringToken
     */
    @NonNull @NotNull public static JsonStringToken cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        if (!(o instanceof JsonStringToken)) {
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.json.JsonStringToken");
        }
        // Returns the same reference that was passed in; nothing is copied or converted, so
        // changes through it affect the original.
        return (JsonStringToken)o;
    }
}
