/*
 * Typed list of CsdlOwner items layered over the untyped storage that ListBase exposes through
 * getUntypedList. Reads go through Any_as_csdl_CsdlOwner.cast to return CsdlOwner values. share
 * and from build a typed list from any ListBase or Java List, keeping only the CsdlOwner elements.
 * slice does the copying behind copy, and iterator walks a GenericList wrapper built by toGeneric.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

class CsdlOwnerList extends ListBase implements Iterable<CsdlOwner> {
    public CsdlOwnerList() {
        this(4);
    }

    public CsdlOwnerList(int capacity) {
        super(capacity);
    }

// Housekeeping.

    public @Override @NonNull Iterator<CsdlOwner> iterator() {
        // A new GenericList wrapper is built on each call rather than kept in a field.
        return toGeneric().iterator();
    }

// Fluent methods.

    public @NonNull CsdlOwnerList addThis(@NonNull CsdlOwner value) {
        add(value);
        return this; // Support fluent style.
    }

// Factory.

    public static @NonNull CsdlOwnerList share(@NonNull ListBase list) {
        // Becomes true once any source element is skipped, and its value is the flag handed to
        // shareWith below.
        boolean mutable = false;

        UntypedList oldItems = list.getUntypedList();

        int oldLength = oldItems.length();

        CsdlOwnerList newItems = new CsdlOwnerList(oldLength); // Supply capacity for optimized 'Array' performance.

        for (int i = 0; i < oldLength; ++i) {
            Object oldItem = oldItems.get(i);

            // instanceof rejects null and any other type, so such items are left out: a source of
            // three items with one String yields a two-item list and a true flag.
            if (oldItem instanceof CsdlOwner) {
                newItems.add((CsdlOwner)oldItem);
            } else {
                mutable = true; // At least one item is not a CsdlOwner.
            }
        }

        if (mutable) {
            newItems.shareWith(list, true);
        } else {
            newItems.shareWith(list, false);
        }

        return newItems;
    }

    public static @NonNull CsdlOwnerList from(@NonNull List<CsdlOwner> items) {
        // Wraps the Java list in GenericList and converts it with toAnyList, so share can filter
        // it like any other ListBase.
        return share(new GenericList<>(items).toAnyList());
    }

// Element access and mutation.

    public void add(@NonNull CsdlOwner item) {
        // Only add runs the item through validate before storing it; insertAt and set store the
        // item directly.
        getUntypedList().add(validate(item));
    }

    public void addAll(@NonNull CsdlOwnerList items) {
        getUntypedList().addAll(items.getUntypedList());
    }

    public @NonNull CsdlOwner first() {
        return Any_as_csdl_CsdlOwner.cast(getUntypedList().first());
    }

    public @NonNull CsdlOwner get(int index) {
        return Any_as_csdl_CsdlOwner.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull CsdlOwner item) {
        // Treats -1 from indexOf as absent.
        return indexOf(item) != -1;
    }

    public int indexOf(@NonNull CsdlOwner item) {
        return indexOf(item, 0);
    }

    public int indexOf(@NonNull CsdlOwner item, int start) {
        return getUntypedList().indexOf(item, start);
    }

    public void insertAll(int index, @NonNull CsdlOwnerList items) {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    public void insertAt(int index, @NonNull CsdlOwner item) {
        getUntypedList().insertAt(index, item);
    }

    public @NonNull CsdlOwner last() {
        return Any_as_csdl_CsdlOwner.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull CsdlOwner item) {
        // Passes Integer.MAX_VALUE as the start position, so the caller sets no upper limit on
        // where the backward search begins.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull CsdlOwner item, int start) {
        return getUntypedList().lastIndexOf(item, start);
    }

    public void set(int index, @NonNull CsdlOwner item) {
        getUntypedList().set(index, item);
    }

    public @NonNull CsdlOwner single() {
        return Any_as_csdl_CsdlOwner.cast(getUntypedList().single());
    }

// Conversions.

    /**
     * Returns a copy of the list.
     *
     * @return a copy of the list.
     */
    public @NonNull CsdlOwnerList copy() {
        return slice(0); // Does all the work.
    }

    public @NonNull List<CsdlOwner> toGeneric() {
        return new GenericList<>(this);
    }

// 'List'.

    public @NonNull CsdlOwnerList slice(int start) {
        // An end of Integer.MAX_VALUE means the caller gives no upper bound, and endRange works
        // out the usable end from it.
        return slice(start, Integer.MAX_VALUE);
    }

    public @NonNull CsdlOwnerList slice(int start, int end) {
        UntypedList oldItems = getUntypedList();

        // startRange and endRange turn the requested positions into indexes of this list, and
        // until - from is the exact count copied, which is also used as the new list's capacity.
        int from = oldItems.startRange(start);
        int until = oldItems.endRange(end);

        CsdlOwnerList newItems = new CsdlOwnerList(until - from); // Supply capacity optimized. Length known.

        newItems.getUntypedList().addRange(oldItems, from, until);

        return newItems;
    }

    /**
     * Shared by all callers as a static final instance; Integer.MIN_VALUE goes to ListBase as its
     * capacity argument.
     */
    public static final @NonNull CsdlOwnerList empty = new CsdlOwnerList(Integer.MIN_VALUE);
}
