/*
 * Orders entity values by the sort items of a query: for each item, the item's path is evaluated
 * on both entities and the two results are compared with DataComparer. The sign is flipped for
 * descending order, and the first nonzero result decides. setQuery must be called before compare,
 * because getQuery throws while no query is set.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.DebugConsole;

import org.jetbrains.annotations.NotNull;

class EntityComparer extends Comparer {

    @Override
    public int compare(@Nullable @org.jetbrains.annotations.Nullable Object leftAny,
            @Nullable @org.jetbrains.annotations.Nullable Object rightAny)
    {
        // A null sorts before a non-null value, and two nulls are equal; for example, a null left
        // and a non-null right give 0 - 1 = -1.
        if (leftAny == null || rightAny == null)
        {
            int leftNull = (leftAny == null) ? 0 : 1;
            int rightNull = (rightAny == null) ? 0 : 1;
            return leftNull - rightNull;
        }
        else
        {
            Comparer valueComparer = DataComparer.singleton;
            EntityValue leftValue = Any_as_data_EntityValue.cast(leftAny);
            EntityValue rightValue = Any_as_data_EntityValue.cast(rightAny);
            DataQuery query = getQuery();
            // If the query has no sort items, the loop never runs, so every pair of entities
            // compares as equal.
            SortItemList sortItems = Default_empty_SortItemList.ifNull(query.getSortItems());
            int count = sortItems.length();

            for (int i = 0; i < count; i++)
            {
                SortItem sortItem = sortItems.get(i);
                DataPath path = sortItem.getPath();
                DataValue pathLeft;
                DataValue pathRight;

                try
                {
                    pathLeft = QueryInternal.evaluate(path, leftValue);
                }
                catch (RuntimeException e)
                {
                    // The error is logged and then rethrown, so a path that fails to evaluate
                    // aborts the whole sort.
                    DebugConsole.error("Error in EntityComparer: left operand evaluation", e);
                    throw e;
                }

                try
                {
                    pathRight = QueryInternal.evaluate(path, rightValue);
                }
                catch (RuntimeException e)
                {
                    DebugConsole.error("Error in EntityComparer: right operand evaluation", e);
                    throw e;
                }

                int result = valueComparer.compare(pathLeft, pathRight);
                boolean descending = (sortItem.getOrder() == SortOrder.DESCENDING);

                // Negating turns an ascending result of 1 into -1, which reverses the order for
                // this sort item only.
                if (descending) result = -result;
                if (result != 0) return result;
            }

            return 0;
        }
    }

    @NonNull
    @NotNull
    public DataQuery getQuery()
    {
        return CheckProperty.isDefined(this, "query", query_);
    }

    public void setQuery(@NonNull @NotNull DataQuery query_)
    {
        this.query_ = query_;
    }

    @NonNull
    @NotNull
    private DataQuery query_;

}
