package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to GeometryLineString.
 */
abstract class Any_as_data_GeometryLineString {

    /**
     * Cast Object to GeometryLineString.
     * @param o value to cast
     * @exception CastException o is null or not GeometryLineString
     */
    @NonNull @NotNull public static GeometryLineString cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        // instanceof is false for null, so null also throws here; the non-null return annotation
        // depends on this check coming first.
        if (!(o instanceof GeometryLineString)) {
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.GeometryLineString");
        }
        return (GeometryLineString)o;
    }
}
