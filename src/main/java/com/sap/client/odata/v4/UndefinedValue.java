/*
 * A DataValue that reports the unknown data type and a type code of 0, and prints as "undefined".
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

class UndefinedValue extends DataValue {
    @NonNull
    @NotNull
    @Override
    public DataType getDataType() {
        return DataType.unknown;
    }

    @Override
    public int getTypeCode() {
        return 0;
    }

    @NonNull
    @NotNull
    @Override
    public String toString() {
        return "undefined";
    }
}
