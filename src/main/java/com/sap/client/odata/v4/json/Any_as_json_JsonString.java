package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to JsonString.
 */
abstract class Any_as_json_JsonString {

    /**
     * Cast Object to JsonString.
     * @param o value to cast
     * @exception CastException o is null or not JsonString
     */
    @NonNull @NotNull public static JsonString cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        // JsonString is a different type from JsonStringToken; a token fails this test unless its
        // class also extends JsonString.
        if (!(o instanceof JsonString)) {
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.json.JsonString");
        }
        return (JsonString)o;
    }
}
