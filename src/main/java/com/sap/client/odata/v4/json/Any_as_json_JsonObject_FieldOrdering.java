package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to JsonObject.FieldOrdering.
 */
abstract class Any_as_json_JsonObject_FieldOrdering {

    /**
     * Cast Object to JsonObject.FieldOrdering.
     * @param o value to cast
     * @exception CastException o is null or not JsonObject.FieldOrdering
     */
    @NonNull @NotNull public static JsonObject.FieldOrdering cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        // FieldOrdering is nested in JsonObject, so the check names it through JsonObject; the
        // string below spells it the same dotted way.
        if (!(o instanceof JsonObject.FieldOrdering)) {
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.json.JsonObject.FieldOrdering");
        }
        return (JsonObject.FieldOrdering)o;
    }
}
