/*
 * Substitutes the shared HttpHeaders.empty instance when the headers argument is null and returns
 * a non-null argument unchanged, so callers always receive a non-null HttpHeaders.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

// class Default.empty
abstract class Default_empty_HttpHeaders
{
    // ========================  Cases  ========================

    @NonNull
    @NotNull
    public static HttpHeaders ifNull(@Nullable @org.jetbrains.annotations.Nullable HttpHeaders headers)
    {
        return headers == null ? HttpHeaders.empty : headers;
    }
}
