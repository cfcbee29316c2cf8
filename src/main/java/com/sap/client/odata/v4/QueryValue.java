package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A value in a query expression. wrap turns any data value, such as an operator call, into a
 * query value; paths and transforms are query values of their own.
 */
public class QueryValue extends DataValue {

    @Nullable private DataValue value_;

    public QueryValue() {
    }

    /**
     * Returns a query value that unwraps to the given value.
     *
     * @param value data value
     * @return query value
     */
    @NonNull
    public static QueryValue wrap(@NonNull DataValue value) {
        QueryValue queryValue = new QueryValue();
        queryValue.value_ = value;
        return queryValue;
    }

    /**
     * Returns the wrapped value, or this value when nothing is wrapped.
     *
     * @return data value
     */
    @NonNull
    public DataValue unwrap() {
        return value_ != null ? value_ : this;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    public DataType getDataType() {
        return value_ != null ? value_.getDataType() : DataType.unknown;
    }

    @NonNull
    public String toString() {
        return value_ != null ? value_.toString() : "undefined";
    }
}
