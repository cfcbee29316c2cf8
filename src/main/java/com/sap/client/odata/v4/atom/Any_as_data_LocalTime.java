package com.sap.client.odata.v4.atom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.LocalTime;
import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to LocalTime.
 */
abstract class Any_as_data_LocalTime {

    /**
     * Cast Object to LocalTime.
     * @param o value to cast
     * @exception CastException o is null or not LocalTime
     */
    @NonNull @NotNull public static LocalTime cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        if (!(o instanceof LocalTime)) {
            // Reached for null as well as wrong types, so CastException.cannotCast receives o
            // unchecked and may be given null.
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.LocalTime");
        }
        return (LocalTime)o;
    }
}
