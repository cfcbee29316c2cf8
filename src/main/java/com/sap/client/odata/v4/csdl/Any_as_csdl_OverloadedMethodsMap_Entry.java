/*
 * Returns the object cast to OverloadedMethodsMap.Entry when it is one. Otherwise, including when
 * it is null, it throws the CastException that cannotCast creates for that nested type.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_csdl_OverloadedMethodsMap_Entry {
    @NotNull @NonNull
    public static OverloadedMethodsMap.Entry cast(@Nullable Object object) {
        if (object instanceof OverloadedMethodsMap.Entry) {
            return (OverloadedMethodsMap.Entry) object;
        }
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.csdl.OverloadedMethodsMap.Entry");
    }
}
