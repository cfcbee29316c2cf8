/*
 * Returns the object as a CsdlAssociation when it is an instance. Otherwise, including for null,
 * it throws the CastException that cannotCast builds for that type name.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_csdl_CsdlAssociation {
    @NotNull @NonNull
    public static CsdlAssociation cast(@Nullable Object object) {
        if (object instanceof CsdlAssociation) {
            return (CsdlAssociation) object;
        }
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.csdl.CsdlAssociation");
    }
}
