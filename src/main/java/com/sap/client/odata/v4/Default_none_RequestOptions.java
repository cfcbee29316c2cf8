/*
 * Returns the given RequestOptions, or the shared RequestOptions.none instance when the argument
 * is null.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

abstract class Default_none_RequestOptions {
    @NonNull
    public static RequestOptions ifNull(@Nullable RequestOptions value) {
        return (value == null ? RequestOptions.none : value);
    }
}
