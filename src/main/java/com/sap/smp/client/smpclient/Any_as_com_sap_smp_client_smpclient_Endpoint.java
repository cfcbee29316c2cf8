/*
 * Casts an arbitrary Object to Endpoint when instanceof allows it; anything else, null among them,
 * ends in the CastException that cannotCast produces with the target class name.
 */
package com.sap.smp.client.smpclient;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_com_sap_smp_client_smpclient_Endpoint {
    @NonNull
    @NotNull
    public static com.sap.smp.client.smpclient.Endpoint cast(@Nullable @org.jetbrains.annotations.Nullable Object value) {
        if (value instanceof com.sap.smp.client.smpclient.Endpoint) {
            return (com.sap.smp.client.smpclient.Endpoint)value;
        }
        throw CastException.cannotCast(value, "com.sap.smp.client.smpclient.Endpoint");
    }
}
