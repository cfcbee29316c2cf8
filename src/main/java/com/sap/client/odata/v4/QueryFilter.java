package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.ObjectFunction;

/**
 * Query filter: a boolean expression, for the $filter of a query.
 */
public class QueryFilter extends DataValue {

    @NonNull private static final DataType TYPE = DataType.getBasic(91, "QueryFilter");
    @NonNull private DataValue value_;

    /**
     * Returns a filter for the given boolean expression.
     *
     * @param value boolean expression
     * @return query filter
     */
    @NonNull
    public static QueryFilter from(@NonNull DataValue value) {
        QueryFilter filter = new QueryFilter();
        filter.value_ = value;
        return filter;
    }

    /**
     * Returns {@code this and other}.
     *
     * @param other other filter
     * @return AND query filter
     */
    @NonNull
    public QueryFilter and(@NonNull QueryFilter other) {
        return QueryOperator.and(getValue(), other.getValue());
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    public DataType getDataType() {
        return TYPE;
    }

    /**
     * Returns the boolean expression.
     *
     * @return boolean expression
     */
    @NonNull
    public DataValue getValue() {
        return CheckProperty.isDefined(this, "value", value_);
    }

    @NonNull
    public String toString() {
        return CharBuffer.join3("{\"@type\":\"QueryFilter\",\"value\":", ObjectFunction.toString(getValue()), "}");
    }
}
