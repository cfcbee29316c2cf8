/*
 * Returns the given SelectItemList, or the shared SelectItemList.empty instance when the argument
 * is null.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class Default_empty_SelectItemList {
    @NonNull
    public static SelectItemList ifNull(@Nullable SelectItemList value) {
        return (value == null ? SelectItemList.empty : value);
    }
}
