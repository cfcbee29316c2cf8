/*
 * Casts an arbitrary object to JsonElement, passing null through unchanged and throwing a
 * CastException naming the target type for any other value that is not a JsonElement.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_asNullable_json_JsonElement {
    @Nullable
    @org.jetbrains.annotations.Nullable
    static public JsonElement cast(@Nullable @org.jetbrains.annotations.Nullable Object value) {
        if (null == value) { return null; }
        if (!(value instanceof JsonElement)) {
            throw CastException.cannotCast(value, "com.sap.client.odata.v4.json.JsonElement");
        }
        return (JsonElement) value;
    }
}
