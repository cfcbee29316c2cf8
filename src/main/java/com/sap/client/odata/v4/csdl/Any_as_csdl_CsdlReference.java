/*
 * Passes back the argument typed as CsdlReference. If the argument is not an instance, null
 * included, a CastException naming that class is thrown.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_csdl_CsdlReference {
    @NotNull @NonNull
    public static CsdlReference cast(@Nullable Object object) {
        if (object instanceof CsdlReference) {
            return (CsdlReference) object;
        }
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.csdl.CsdlReference");
    }
}
