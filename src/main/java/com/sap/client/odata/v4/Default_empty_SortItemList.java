/*
 * Returns the given SortItemList, or the shared SortItemList.empty instance when the argument is
 * null.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class Default_empty_SortItemList {
    @NonNull
    public static SortItemList ifNull(@Nullable SortItemList value) {
        return (value == null ? SortItemList.empty : value);
    }
}
