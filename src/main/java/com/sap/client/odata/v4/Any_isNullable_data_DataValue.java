/*
 * Returns true for null or any DataValue, and false for every other object.
 */
package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

abstract class Any_isNullable_data_DataValue {

    public static boolean check(@Nullable Object value) {

        if (value == null) return true;

        if (value instanceof DataValue) return true;

        return (false);
    }
}
