/*
 * Returns the argument as a CsdlNavigation if it is one. For null or any other object, it throws a
 * CastException naming the CsdlNavigation class.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_csdl_CsdlNavigation {
    @NotNull @NonNull
    public static CsdlNavigation cast(@Nullable Object object) {
        if (object instanceof CsdlNavigation) {
            return (CsdlNavigation) object;
        }
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.csdl.CsdlNavigation");
    }
}
