/*
 * Casts any object to HttpRequest, reporting a mismatch through CastException with the target type
 * name.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.http.HttpRequest;

abstract class Any_as_http_HttpRequest {

    @NonNull
    public static HttpRequest cast(@Nullable Object value) {

        // A null value fails instanceof too, so null throws here instead of being returned.
        if (!(value instanceof HttpRequest)) throw CastException.cannotCast(value, "com.sap.client.odata.v4.http.HttpRequest");

        return ((HttpRequest) value);
    }
}
