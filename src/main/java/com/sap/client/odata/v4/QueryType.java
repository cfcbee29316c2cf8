/*
 * Wraps a DataType as a DataValue. getDataType reads the wrapped type through
 * CheckProperty.isDefined under the name _type, and of sets the field directly.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.ObjectFunction;

public class QueryType extends DataValue {
    public QueryType() {
    }

    @NonNull
    public DataType getDataType() {
        return this.requireType();
    }

    @NonNull
    private DataType requireType() {
        return CheckProperty.isDefined(this, "_type", type);
    }

    @NonNull
    public static QueryType of(@NonNull DataType type) {
        return create(type);
    }

    @NonNull
    public String toString() {
        return CharBuffer.join2(CharBuffer.join2("{\"@type\":\"QueryType\",\"type\":\"",
                ObjectFunction.toString(this.getDataType())), "\"}");
    }

    @NonNull
    private static QueryType create(@NonNull DataType type) {
        QueryType object = new QueryType();
        object.type = type;
        return object;
    }

    @NonNull
    private DataType type;
}
