/*
 * Returns the given DataQuery, or a newly constructed one for each null argument.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class Default_new_DataQuery {
    @NonNull
    public static DataQuery ifNull(@Nullable DataQuery value) {
        return (value == null ? new DataQuery() : value);
    }
}
