/*
 * Casts an object to CharStream; null fails the instanceof test and, like any other mismatch,
 * throws CastException.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_as_data_CharStream {

    @NonNull
    public static CharStream cast(@Nullable Object value) {

        if (!(value instanceof CharStream)) throw CastException.cannotCast(value, "com.sap.client.odata.v4.CharStream");

        return ((CharStream) value);
    }
}
