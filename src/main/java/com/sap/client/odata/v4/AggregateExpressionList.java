/*
 * A typed list of AggregateExpression built on the untyped list held by ListBase. Each method
 * delegates to getUntypedList(), and item reads are cast back through
 * Any_as_data_AggregateExpression. The default capacity is 4. slice and copy build new lists over
 * a range of this list's items. share builds a typed list from any ListBase and tells shareWith
 * whether every item matched the type. A static empty list is built with capacity
 * Integer.MIN_VALUE.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class AggregateExpressionList
    extends ListBase
    implements Iterable<AggregateExpression>
{
    public AggregateExpressionList()
    {
        this(4);
    }

    public AggregateExpressionList(int initialCapacity)
    {
        super(initialCapacity);
    }

    ///////////////////////////////////////////////////////////

    public void add(@NonNull AggregateExpression item)
    {
        // The item goes through validate before it is stored. addAll, insertAt and set do not call
        // validate.
        getUntypedList().add(validate(item));
    }

    public void addAll(@NonNull AggregateExpressionList list)
    {
        getUntypedList().addAll(list.getUntypedList());
    }

    @NonNull
    public AggregateExpressionList addThis(@NonNull AggregateExpression item)
    {
        add(item);
        return this;
    }

    @NonNull
    public AggregateExpressionList copy()
    {
        // slice(0) becomes slice(0, Integer.MAX_VALUE), so the new list covers every position of
        // this one.
        return this.slice(0);
    }

    ///////////////////////////////////////////////////////////

    @NonNull
    public AggregateExpression first()
    {
        return Any_as_data_AggregateExpression.cast(getUntypedList().first());
    }

    @NonNull
    public static AggregateExpressionList from(@NonNull List<AggregateExpression> values)
    {
        // Wraps the Java list in GenericList, converts it to an untyped list, then goes through
        // share to build the typed list.
        return share(new GenericList<>(values).toAnyList());
    }

    ///////////////////////////////////////////////////////////

    @NonNull
    public AggregateExpression get(int index)
    {
        return Any_as_data_AggregateExpression.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull AggregateExpression item)
    {
        // Searches from index 0; -1 is the not-found result.
        return indexOf(item) != -1;
    }

    public int indexOf(@NonNull AggregateExpression item)
    {
        return indexOf(item, 0);
    }

    public int indexOf(@NonNull AggregateExpression item, int fromIndex)
    {
        return getUntypedList().indexOf(item, fromIndex);
    }

    public void insertAll(int index, @NonNull AggregateExpressionList list)
    {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(int index, @NonNull AggregateExpression item)
    {
        getUntypedList().insertAt(index, item);
    }

    ///////////////////////////////////////////////////////////

    @NonNull
    @Override
    public Iterator<AggregateExpression> iterator()
    {
        return toGeneric().iterator();
    }

    @NonNull
    public AggregateExpression last()
    {
        return Any_as_data_AggregateExpression.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull AggregateExpression item)
    {
        // Passes Integer.MAX_VALUE as the starting index, so the backward search starts from the
        // end of the list.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull AggregateExpression item, int fromIndex)
    {
        return getUntypedList().lastIndexOf(item, fromIndex);
    }

    ///////////////////////////////////////////////////////////

    public void set(int index, @NonNull AggregateExpression item)
    {
        getUntypedList().set(index, item);
    }

    ///////////////////////////////////////////////////////////

    @NonNull
    public static AggregateExpressionList share(@NonNull ListBase sourceList)
    {
        UntypedList untypedList = sourceList.getUntypedList();
        int length = untypedList.length();
        AggregateExpressionList list = new AggregateExpressionList(length);
        // Cleared by any item that is not an AggregateExpression. Such items are skipped rather
        // than added.
        boolean isShared = true;
        for (int i = 0; i < length; ++i)
        {
            Object item = untypedList.get(i);
            if (item instanceof AggregateExpression)
                list.add((AggregateExpression)item);
            else
                isShared = false;
        }
        // Source [a, "x", b] gives a list holding [a, b], and shareWith receives true because one
        // item did not match.
        list.shareWith(sourceList, !isShared);
        return list;
    }

    @NonNull
    public AggregateExpression single()
    {
        return Any_as_data_AggregateExpression.cast(getUntypedList().single());
    }

    @NonNull
    public AggregateExpressionList slice(int startIndex)
    {
        return slice(startIndex, Integer.MAX_VALUE);
    }

    @NonNull
    public AggregateExpressionList slice(int startIndex, int endIndex)
    {
        UntypedList untypedList = getUntypedList();
        // Both bounds go through startRange and endRange before the capacity endIndex - startIndex
        // is computed. The capacity is therefore based on the adjusted bounds, not on the raw
        // Integer.MAX_VALUE passed by slice(startIndex).
        startIndex = untypedList.startRange(startIndex);
        endIndex = untypedList.endRange(endIndex);
        AggregateExpressionList list = new AggregateExpressionList(endIndex - startIndex);
        list.getUntypedList().addRange(untypedList, startIndex, endIndex);
        return list;
    }

    @NonNull
    public List<AggregateExpression> toGeneric()
    {
        // Wraps this list in a GenericList view. iterator() walks that view.
        return new GenericList<>(this);
    }

    ///////////////////////////////////////////////////////////

    @NonNull
    public static final AggregateExpressionList empty =
            new AggregateExpressionList(Integer.MIN_VALUE);
}
