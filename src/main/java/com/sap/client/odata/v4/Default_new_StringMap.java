/*
 * Returns the given StringMap, or a newly constructed one for each null argument.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class Default_new_StringMap {
    @NonNull
    public static StringMap ifNull(@Nullable StringMap value) {
        return (value == null ? new StringMap() : value);
    }
}
