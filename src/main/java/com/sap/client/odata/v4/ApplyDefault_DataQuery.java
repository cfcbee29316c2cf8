/*
 * Returns the given DataQuery, or the supplied default when it is null; the default itself is
 * returned unchecked.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class ApplyDefault_DataQuery {

    @NonNull
    public static DataQuery ifNull(@Nullable DataQuery value, @NonNull DataQuery defaultValue) {

        if (value == null) return (defaultValue);

        return (value);
    }
}
