/*
 * Converts an Object to FeatureVectorPolicy by an instanceof check and a cast, and for any other
 * value, including null since instanceof rejects it, throws the CastException from cannotCast
 * naming the target type.
 */
package com.sap.smp.client.smpclient;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

import org.jetbrains.annotations.NotNull;

abstract class Any_as_com_sap_smp_client_smpclient_FeatureVectorPolicy {
    @NonNull
    @NotNull
    public static com.sap.smp.client.smpclient.FeatureVectorPolicy cast(@Nullable @org.jetbrains.annotations.Nullable Object value) {
        if (value instanceof com.sap.smp.client.smpclient.FeatureVectorPolicy) {
            return (com.sap.smp.client.smpclient.FeatureVectorPolicy)value;
        }
        throw CastException.cannotCast(value, "com.sap.smp.client.smpclient.FeatureVectorPolicy");
    }
}
