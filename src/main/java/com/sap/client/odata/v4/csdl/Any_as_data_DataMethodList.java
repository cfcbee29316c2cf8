/*
 * Narrows an object to DataMethodList when it is an instance. Null or any other type makes the
 * method throw a CastException built with the DataMethodList class name.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.DataMethodList;
import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_data_DataMethodList {
    @NotNull @NonNull
    public static DataMethodList cast(@Nullable Object object) {
        if (object instanceof DataMethodList) {
            return (DataMethodList) object;
        }
        throw CastException.cannotCast(object, "com.sap.client.odata.v4.DataMethodList");
    }
}
