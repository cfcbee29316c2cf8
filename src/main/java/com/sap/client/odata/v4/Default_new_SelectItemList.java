/*
 * Returns the given SelectItemList, or a newly constructed one for each null argument.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class Default_new_SelectItemList {
    @NonNull
    public static SelectItemList ifNull(@Nullable SelectItemList value) {
        return (value == null ? new SelectItemList() : value);
    }
}
