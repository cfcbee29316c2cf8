/*
 * Returns the given ExpandItemList, or the shared ExpandItemList.empty instance when the argument
 * is null.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class Default_empty_ExpandItemList {
    @NonNull
    public static ExpandItemList ifNull(@Nullable ExpandItemList value) {
        return (value == null ? ExpandItemList.empty : value);
    }
}
