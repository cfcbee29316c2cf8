package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;

/**
 * Query alias: a placeholder for an "@name" alias in a URL query, replaced later by the value
 * given for that name.
 */
public class QueryAlias extends DataValue {

    @NonNull private static final DataType TYPE = DataType.getBasic(90, "QueryAlias");
    @NonNull private String alias_ = "";

    public QueryAlias() {
    }

    /**
     * Returns the alias name, without "@".
     *
     * @return alias name
     */
    @NonNull
    public String getAlias() {
        return alias_;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    public DataType getDataType() {
        return TYPE;
    }

    /**
     * Sets the alias name, without "@".
     *
     * @param alias alias name
     */
    public void setAlias(@NonNull String alias) {
        alias_ = alias;
    }

    @NonNull
    public String toString() {
        return CharBuffer.join2("@", getAlias());
    }
}
