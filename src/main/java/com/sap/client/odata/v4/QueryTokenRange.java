/*
 * Holds a mutable pair of integer start and end positions, both zero until set. of builds a range
 * with both values filled in through the setters.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

class QueryTokenRange {
    QueryTokenRange() {
        this.start_ = 0;
        this.end_ = 0;
    }

    public int getEnd() {
        return this.end_;
    }

    public int getStart() {
        return this.start_;
    }

    @NonNull
    public static QueryTokenRange of(int start, int end) {
        return create(start, end);
    }

    public void setEnd(int value) {
        this.end_ = value;
    }

    public void setStart(int value) {
        this.start_ = value;
    }

    @NonNull
    private static QueryTokenRange create(int start, int end) {
        QueryTokenRange object = new QueryTokenRange();
        object.setStart(start);
        object.setEnd(end);
        return object;
    }

    private int end_;
    private int start_;
}
