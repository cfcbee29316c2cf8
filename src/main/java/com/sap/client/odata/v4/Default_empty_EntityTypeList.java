/*
 * Returns the given EntityTypeList, or the shared EntityTypeList.empty instance when the argument
 * is null.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class Default_empty_EntityTypeList {
    @NonNull
    public static EntityTypeList ifNull(@Nullable EntityTypeList value) {
        return (value == null ? EntityTypeList.empty : value);
    }
}
