/*
 * Orders two complex values by the sort items of the query passed to setQuery. For each item it
 * evaluates the item's path on both values and compares the two results with the shared
 * DataComparer, negating the result for descending items; the first nonzero outcome is returned.
 * setQuery must run before two non-null values are compared, because compare reads the query
 * through getQuery.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.DebugConsole;

class ComplexComparer extends Comparer {
    @Override
    public int compare(@Nullable Object a, @Nullable Object b) {
        if (a != null && b != null) {
            Comparer comparer = DataComparer.singleton;
            ComplexValue a1 = Any_as_data_ComplexValue.cast(a);
            ComplexValue b1 = Any_as_data_ComplexValue.cast(b);
            // A query without sort items is treated as an empty list, so every non-null pair
            // compares equal.
            SortItemList sortItems = Default_empty_SortItemList.ifNull(getQuery().getSortItems());
            int count = sortItems.length();
            for (int i = 0; i < count; i++) {
                SortItem sortItem = sortItems.get(i);
                DataPath path = sortItem.getPath();
                DataValue a2;
                try {
                    a2 = QueryInternal.evaluate(path, a1);
                } catch (RuntimeException error) {
                    // An evaluation failure is logged and then rethrown unchanged, so the sort
                    // still stops on it.
                    DebugConsole.error("Error in ComplexComparer: left operand evaluation", error);
                    throw error;
                }
                DataValue b2;
                try {
                    b2 = QueryInternal.evaluate(path, b1);
                } catch (RuntimeException error) {
                    DebugConsole.error("Error in ComplexComparer: right operand evaluation", error);
                    throw error;
                }
                int order = comparer.compare(a2, b2);
                if (sortItem.getOrder() == SortOrder.DESCENDING) {
                    order = -order;
                }
                if (order != 0) {
                    return order;
                }
            }
            return 0;
        } else {
            // Nulls sort first: a null against a non-null gives 0 - 1 = -1, a non-null against a
            // null gives 1 - 0 = 1, and two nulls give 0.
            int order = a == null ? 0 : 1;
            order -= b != null ? 1 : 0;
            return order;
        }
    }

    @NonNull
    public DataQuery getQuery() {
        return CheckProperty.isDefined(this, "query", query_);
    }

    public void setQuery(@NonNull DataQuery query) {
        query_ = query;
    }

    @Nullable private DataQuery query_;
}
