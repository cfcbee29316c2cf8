package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to LocalDateTime.
 */
abstract class Any_as_data_LocalDateTime {

    /**
     * Cast Object to LocalDateTime.
     * @param o value to cast
     * @exception CastException o is null or not LocalDateTime
     */
    @NonNull @NotNull public static LocalDateTime cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        if (!(o instanceof LocalDateTime)) {
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.LocalDateTime");
        }
        // Only the type is checked; the same reference is returned as is, with no conversion
        // between LocalDateTime and other date types.
        return (LocalDateTime)o;
    }
}
