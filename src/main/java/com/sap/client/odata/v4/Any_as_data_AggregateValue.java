/*
 * Returns the object as AggregateValue or throws CastException; unlike the nullable cast helpers,
 * null is not passed through.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_as_data_AggregateValue {

    @NonNull
    public static AggregateValue cast(@Nullable Object value) {

        // Null fails this test.
        if (!(value instanceof AggregateValue)) throw CastException.cannotCast(value, "com.sap.client.odata.v4.AggregateValue");

        return ((AggregateValue) value);
    }
}
