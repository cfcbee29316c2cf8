/*
 * Returns the given EntitySet, or the shared EntitySet.undefined instance when the argument is
 * null.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class Default_undefined_EntitySet {
    @NonNull
    public static EntitySet ifNull(@Nullable EntitySet value) {
        return (value == null ? EntitySet.undefined : value);
    }
}
