/*
 * Narrows any object to MimePart and returns the same reference. A null or non-MimePart value
 * fails the instanceof test and throws a CastException naming the target type.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_http_MimePart
{
    // ========================  Extension  ========================

    @NonNull
    @NotNull
    public static MimePart cast(@Nullable @org.jetbrains.annotations.Nullable Object value)
    {
        if (!(value instanceof MimePart))
        {
            throw CastException.cannotCast(value, "com.sap.client.odata.v4.http.MimePart");
        }
        return (MimePart)value;
    }
}
