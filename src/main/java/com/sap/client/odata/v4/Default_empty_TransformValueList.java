/*
 * Returns the given TransformValueList, or the shared TransformValueList.empty instance when the
 * argument is null.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class Default_empty_TransformValueList {
    @NonNull
    public static TransformValueList ifNull(@Nullable TransformValueList value) {
        return (value == null ? TransformValueList.empty : value);
    }
}
