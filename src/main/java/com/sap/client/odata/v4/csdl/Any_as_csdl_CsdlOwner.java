/*
 * Casts an object to CsdlOwner. When the object is not an instance, which includes null, it throws
 * the CastException from cannotCast instead.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_csdl_CsdlOwner {
    @NotNull @NonNull
    public static CsdlOwner cast(@Nullable Object object) {
        if (object instanceof CsdlOwner) {
            return (CsdlOwner) object;
        }
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.csdl.CsdlOwner");
    }
}
