/*
 * Casts any object to UntypedSet, raising CastException when the value is null or another type.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.UntypedSet;

abstract class Any_as_core_UntypedSet {

    @NonNull
    public static UntypedSet cast(@Nullable Object value) {

        // Null fails instanceof, so it is rejected here.
        if (!(value instanceof UntypedSet)) throw CastException.cannotCast(value, "com.sap.client.odata.v4.core.UntypedSet");

        return ((UntypedSet) value);
    }
}
