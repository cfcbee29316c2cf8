/*
 * The value is checked with instanceof and returned typed as DeltaStream. Null fails that check
 * too, so callers get a CastException and never null.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_as_data_DeltaStream {

    @NonNull
    public static DeltaStream cast(@Nullable Object value) {

        if (!(value instanceof DeltaStream)) throw CastException.cannotCast(value, "com.sap.client.odata.v4.DeltaStream");

        return ((DeltaStream) value);
    }
}
