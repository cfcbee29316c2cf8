/*
 * Returns the default for a null Integer. Otherwise it unwraps the Integer through
 * NullableInt.getValue.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.NullableInt;

abstract class ApplyDefault_int {


    public static int ifNull(@Nullable Integer value, int defaultValue) {
        return value == null ? defaultValue : NullableInt.getValue(value);
    }
}
