package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to GlobalDateTime.
 */
abstract class Any_as_data_GlobalDateTime {

    /**
     * Cast Object to GlobalDateTime.
     * @param o value to cast
     * @exception CastException o is null or not GlobalDateTime
     */
    @NonNull @NotNull public static GlobalDateTime cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        // instanceof already rejects null, so no separate null check is needed; o is passed to
        // cannotCast even when it is null.
        if (!(o instanceof GlobalDateTime)) {
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.GlobalDateTime");
        }
        return (GlobalDateTime)o;
    }
}
