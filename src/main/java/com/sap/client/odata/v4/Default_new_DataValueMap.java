/*
 * Returns the given DataValueMap, or a newly constructed one for each null argument.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class Default_new_DataValueMap {
    @NonNull
    public static DataValueMap ifNull(@Nullable DataValueMap value) {
        return (value == null ? new DataValueMap() : value);
    }
}
