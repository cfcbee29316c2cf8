/*
 * Returns true when the object is null or a ComplexValue. Every other object gives false.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.ComplexValue;

abstract class Any_isNullable_data_ComplexValue {
    public static boolean check(@Nullable Object object) {
        if (object == null) return true;
        if (object instanceof ComplexValue) return true;
        return false;
    }
}
