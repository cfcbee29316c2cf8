/*
 * Returns the default when the Boolean is null. Otherwise it unwraps the Boolean through
 * NullableBoolean.getValue.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.NullableBoolean;

abstract class ApplyDefault_boolean {


    public static boolean ifNull(@Nullable Boolean value, boolean defaultValue) {
        return value == null ? defaultValue : NullableBoolean.getValue(value);
    }
}
