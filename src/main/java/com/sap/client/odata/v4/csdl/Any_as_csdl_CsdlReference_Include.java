/*
 * Narrows an object to the nested CsdlReference.Include type. Null or a mismatched object leads to
 * a thrown CastException that carries the fully qualified nested name.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_csdl_CsdlReference_Include {
    @NotNull @NonNull
    public static CsdlReference.Include cast(@Nullable Object object) {
        if (object instanceof CsdlReference.Include) {
            return (CsdlReference.Include) object;
        }
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.csdl.CsdlReference.Include");
    }
}
