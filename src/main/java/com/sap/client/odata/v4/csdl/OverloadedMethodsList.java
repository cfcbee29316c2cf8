/*
 * Typed list whose elements are DataMethodList values, built on the untyped storage that ListBase
 * exposes. Element reads pass through Any_as_data_DataMethodList.cast. share and from copy over
 * only the DataMethodList elements from any ListBase or Java List. copy delegates to slice, which
 * copies a computed range with addRange.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.DataMethodList;
import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

class OverloadedMethodsList extends ListBase implements Iterable<DataMethodList> {
    public OverloadedMethodsList() {
        this(4);
    }

    public OverloadedMethodsList(int capacity) {
        super(capacity);
    }

// Housekeeping.

    public @Override @NonNull Iterator<DataMethodList> iterator() {
        // Each call builds a fresh GenericList wrapper to iterate.
        return toGeneric().iterator();
    }

// Fluent methods.

    public @NonNull OverloadedMethodsList addThis(@NonNull DataMethodList value) {
        add(value);
        return this; // Support fluent style.
    }

// Factory.

    public static @NonNull OverloadedMethodsList share(@NonNull ListBase list) {
        // Flips to true when any source element is skipped, and is then passed as shareWith's
        // second argument.
        boolean mutable = false;

        UntypedList oldItems = list.getUntypedList();

        int oldLength = oldItems.length();

        OverloadedMethodsList newItems = new OverloadedMethodsList(oldLength); // Supply capacity for optimized 'Array' performance.

        for (int i = 0; i < oldLength; ++i) {
            Object oldItem = oldItems.get(i);

            // Anything that is not a DataMethodList, null included, is dropped: a source of four
            // items with one null gives three items and a true flag.
            if (oldItem instanceof DataMethodList) {
                newItems.add((DataMethodList)oldItem);
            } else {
                mutable = true; // At least one item is not a DataMethodList.
            }
        }

        if (mutable) {
            newItems.shareWith(list, true);
        } else {
            newItems.shareWith(list, false);
        }

        return newItems;
    }

    public static @NonNull OverloadedMethodsList from(@NonNull List<DataMethodList> items) {
        // GenericList and then toAnyList adapt the Java list into a ListBase for share's
        // filtering.
        return share(new GenericList<>(items).toAnyList());
    }

// Element access and mutation.

    public void add(@NonNull DataMethodList item) {
        // validate is applied only on this path; addAll, insertAt, insertAll and set hand items to
        // the untyped list directly.
        getUntypedList().add(validate(item));
    }

    public void addAll(@NonNull OverloadedMethodsList items) {
        getUntypedList().addAll(items.getUntypedList());
    }

    public @NonNull DataMethodList first() {
        return Any_as_data_DataMethodList.cast(getUntypedList().first());
    }

    public @NonNull DataMethodList get(int index) {
        return Any_as_data_DataMethodList.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull DataMethodList item) {
        // Absence is signalled by indexOf returning -1.
        return indexOf(item) != -1;
    }

    public int indexOf(@NonNull DataMethodList item) {
        return indexOf(item, 0);
    }

    public int indexOf(@NonNull DataMethodList item, int start) {
        return getUntypedList().indexOf(item, start);
    }

    public void insertAll(int index, @NonNull OverloadedMethodsList items) {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    public void insertAt(int index, @NonNull DataMethodList item) {
        getUntypedList().insertAt(index, item);
    }

    public @NonNull DataMethodList last() {
        return Any_as_data_DataMethodList.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull DataMethodList item) {
        // A start of Integer.MAX_VALUE means the caller imposes no upper limit on the backward
        // search.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull DataMethodList item, int start) {
        return getUntypedList().lastIndexOf(item, start);
    }

    public void set(int index, @NonNull DataMethodList item) {
        getUntypedList().set(index, item);
    }

    public @NonNull DataMethodList single() {
        return Any_as_data_DataMethodList.cast(getUntypedList().single());
    }

// Conversions.

    /**
     * Returns a copy of the list.
     *
     * @return a copy of the list.
     */
    public @NonNull OverloadedMethodsList copy() {
        return slice(0); // Does all the work.
    }

    public @NonNull List<DataMethodList> toGeneric() {
        return new GenericList<>(this);
    }

// 'List'.

    public @NonNull OverloadedMethodsList slice(int start) {
        // An end of Integer.MAX_VALUE requests the rest of the list from start, bounded by
        // endRange.
        return slice(start, Integer.MAX_VALUE);
    }

    public @NonNull OverloadedMethodsList slice(int start, int end) {
        UntypedList oldItems = getUntypedList();

        // startRange and endRange give the copy bounds, and until - from is both the count
        // addRange copies and the new list's capacity.
        int from = oldItems.startRange(start);
        int until = oldItems.endRange(end);

        OverloadedMethodsList newItems = new OverloadedMethodsList(until - from); // Supply capacity optimized. Length known.

        newItems.getUntypedList().addRange(oldItems, from, until);

        return newItems;
    }

    /**
     * A single static final instance serves all callers, built with Integer.MIN_VALUE as
     * ListBase's capacity argument.
     */
    public static final @NonNull OverloadedMethodsList empty = new OverloadedMethodsList(Integer.MIN_VALUE);
}
