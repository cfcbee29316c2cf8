/*
 * Typed list of CsdlReference items on top of the untyped storage that ListBase provides.
 * Accessors cast untyped elements through Any_as_csdl_CsdlReference.cast. share and from accept
 * any ListBase or Java List and keep only the CsdlReference elements. copy and slice build new
 * lists by copying a range with addRange.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ListBase;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class CsdlReferenceList extends ListBase implements Iterable<CsdlReference> {
    public CsdlReferenceList() {
        this(4);
    }

    public CsdlReferenceList(int capacity) {
        super(capacity);
    }

// Housekeeping.

    public @Override @NonNull Iterator<CsdlReference> iterator() {
        // A new GenericList wrapper is created per call.
        return toGeneric().iterator();
    }

// Fluent methods.

    public @NonNull CsdlReferenceList addThis(@NonNull CsdlReference value) {
        add(value);
        return this; // Support fluent style.
    }

// Factory.

    public static @NonNull CsdlReferenceList share(@NonNull ListBase list) {
        // Turns true when an element fails the CsdlReference check, and it decides the second
        // argument to shareWith.
        boolean mutable = false;

        UntypedList oldItems = list.getUntypedList();

        int oldLength = oldItems.length();

        CsdlReferenceList newItems = new CsdlReferenceList(oldLength); // Supply capacity for optimized 'Array' performance.

        for (int i = 0; i < oldLength; ++i) {
            Object oldItem = oldItems.get(i);

            // A null or non-CsdlReference element is skipped, so the new list can be shorter than
            // oldLength: five source items with two of another type give three items and a true
            // flag.
            if (oldItem instanceof CsdlReference) {
                newItems.add((CsdlReference)oldItem);
            } else {
                mutable = true; // At least one item is not a CsdlReference.
            }
        }

        if (mutable) {
            newItems.shareWith(list, true);
        } else {
            newItems.shareWith(list, false);
        }

        return newItems;
    }

    public static @NonNull CsdlReferenceList from(@NonNull List<CsdlReference> items) {
        // GenericList plus toAnyList turns the Java list into a ListBase, so share can filter it.
        return share(new GenericList<>(items).toAnyList());
    }

// Element access and mutation.

    public void add(@NonNull CsdlReference item) {
        // add alone calls validate on the item; addAll, insertAt, insertAll and set pass items
        // straight to the untyped list.
        getUntypedList().add(validate(item));
    }

    public void addAll(@NonNull CsdlReferenceList items) {
        getUntypedList().addAll(items.getUntypedList());
    }

    public @NonNull CsdlReference first() {
        return Any_as_csdl_CsdlReference.cast(getUntypedList().first());
    }

    public @NonNull CsdlReference get(int index) {
        return Any_as_csdl_CsdlReference.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull CsdlReference item) {
        // A -1 from indexOf is read as not found.
        return indexOf(item) != -1;
    }

    public int indexOf(@NonNull CsdlReference item) {
        return indexOf(item, 0);
    }

    public int indexOf(@NonNull CsdlReference item, int start) {
        return getUntypedList().indexOf(item, start);
    }

    public void insertAll(int index, @NonNull CsdlReferenceList items) {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    public void insertAt(int index, @NonNull CsdlReference item) {
        getUntypedList().insertAt(index, item);
    }

    public @NonNull CsdlReference last() {
        return Any_as_csdl_CsdlReference.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull CsdlReference item) {
        // With Integer.MAX_VALUE as the start, the caller sets no upper limit on the backward
        // search.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull CsdlReference item, int start) {
        return getUntypedList().lastIndexOf(item, start);
    }

    public void set(int index, @NonNull CsdlReference item) {
        getUntypedList().set(index, item);
    }

    public @NonNull CsdlReference single() {
        return Any_as_csdl_CsdlReference.cast(getUntypedList().single());
    }

// Conversions.

    /**
     * Returns a copy of the list.
     *
     * @return a copy of the list.
     */
    public @NonNull CsdlReferenceList copy() {
        return slice(0); // Does all the work.
    }

    public @NonNull List<CsdlReference> toGeneric() {
        return new GenericList<>(this);
    }

// 'List'.

    public @NonNull CsdlReferenceList slice(int start) {
        // An end of Integer.MAX_VALUE asks for everything from start onward, as far as endRange
        // allows.
        return slice(start, Integer.MAX_VALUE);
    }

    public @NonNull CsdlReferenceList slice(int start, int end) {
        UntypedList oldItems = getUntypedList();

        // Both bounds come from the untyped list's range helpers, and until - from is the exact
        // item count, so the new list's capacity matches what addRange copies.
        int from = oldItems.startRange(start);
        int until = oldItems.endRange(end);

        CsdlReferenceList newItems = new CsdlReferenceList(until - from); // Supply capacity optimized. Length known.

        newItems.getUntypedList().addRange(oldItems, from, until);

        return newItems;
    }

    /**
     * A shared static final instance; Integer.MIN_VALUE reaches ListBase as its capacity argument.
     */
    public static final @NonNull CsdlReferenceList empty = new CsdlReferenceList(Integer.MIN_VALUE);
}
