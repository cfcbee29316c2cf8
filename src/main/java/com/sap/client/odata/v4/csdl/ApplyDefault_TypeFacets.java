/*
 * Returns the given TypeFacets when it is not null and otherwise returns the supplied default. The
 * default is never checked for null.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.TypeFacets;

import org.jetbrains.annotations.NotNull;

abstract class ApplyDefault_TypeFacets {

    @NotNull @NonNull
    public static TypeFacets ifNull(@Nullable TypeFacets value, @NotNull @NonNull TypeFacets defaultValue) {
        return value == null ? defaultValue : value;
    }
}
