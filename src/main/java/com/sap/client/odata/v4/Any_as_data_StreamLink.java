package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

/**
 * Cast of Object to StreamLink.
 */
abstract class Any_as_data_StreamLink {

    /**
     * Cast Object to StreamLink.
     * @param o value to cast
     * @exception CastException o is null or not StreamLink
     */
    @NonNull @NotNull public static StreamLink cast(@Nullable @org.jetbrains.annotations.Nullable Object o) {
        // Checking before casting turns a wrong type into CastException, given the expected type
        // name, rather than a ClassCastException.
        if (!(o instanceof StreamLink)) {
            throw CastException.cannotCast(o, "com.sap.client.odata.v4.StreamLink");
        }
        return (StreamLink)o;
    }
}
