/*
 * Casts an object to ComplexType, returning it only when the instanceof test passes.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_data_ComplexType {
    @NotNull @NonNull
    public static ComplexType cast(@Nullable Object object) {
        if (object instanceof ComplexType) {
            return (ComplexType) object;
        }
        // Null and mismatched types both end here.
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.ComplexType");
    }
}
