/*
 * Casts an untyped value to the nested CsdlAssociationMap.Entry type. Because instanceof is false
 * for null, both null and objects of other types throw a CastException.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_csdl_CsdlAssociationMap_Entry {
    @NotNull @NonNull
    public static CsdlAssociationMap.Entry cast(@Nullable Object object) {
        if (object instanceof CsdlAssociationMap.Entry) {
            return (CsdlAssociationMap.Entry) object;
        }
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.csdl.CsdlAssociationMap.Entry");
    }
}
