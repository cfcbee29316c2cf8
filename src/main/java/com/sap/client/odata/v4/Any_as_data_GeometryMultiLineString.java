package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to GeometryMultiLineString.
 */
abstract class Any_as_data_GeometryMultiLineString {

    /**
     * Cast Object to GeometryMultiLineString.
     * @param o value to cast
     * @exception CastException o is null or not GeometryMultiLineString
     */
    @NonNull @NotNull public static GeometryMultiLineString cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        if (!(o instanceof GeometryMultiLineString)) {
            // The type name passed here is kept by hand; it must be updated if
            // GeometryMultiLineString is moved or renamed, since nothing checks it.
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.GeometryMultiLineString");
        }
        return (GeometryMultiLineString)o;
    }
}
