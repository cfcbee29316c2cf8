/*
 * Casts to GeographyLineString. A matching object, subclass included, comes back as the same
 * reference, while null or any other type throws the CastException from cannotCast naming the
 * target.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_data_GeographyLineString {
    @NonNull
    @NotNull
    static public GeographyLineString cast(@Nullable @org.jetbrains.annotations.Nullable Object value) {
        if (!(value instanceof GeographyLineString)) {
            throw CastException.cannotCast(value, "com.sap.client.odata.v4.GeographyLineString");
        }
        return (GeographyLineString) value;
    }
}
