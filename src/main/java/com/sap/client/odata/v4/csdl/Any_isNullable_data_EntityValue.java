/*
 * Returns true for null or any EntityValue, and false for objects of any other type.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.EntityValue;

abstract class Any_isNullable_data_EntityValue {
    public static boolean check(@Nullable Object object) {
        if (object == null) return true;
        if (object instanceof EntityValue) return true;
        return false;
    }
}
