/*
 * Returns the given TypeFacets, or a newly constructed one for each null argument.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class Default_new_TypeFacets {
    @NonNull
    public static TypeFacets ifNull(@Nullable TypeFacets value) {
        return (value == null ? new TypeFacets() : value);
    }
}
