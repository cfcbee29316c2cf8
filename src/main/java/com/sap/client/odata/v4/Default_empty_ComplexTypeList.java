/*
 * Returns the given ComplexTypeList, or the shared ComplexTypeList.empty instance when the
 * argument is null.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class Default_empty_ComplexTypeList {
    @NonNull
    public static ComplexTypeList ifNull(@Nullable ComplexTypeList value) {
        return (value == null ? ComplexTypeList.empty : value);
    }
}
