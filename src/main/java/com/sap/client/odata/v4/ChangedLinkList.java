package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * List of changed links.
 */
public class ChangedLinkList extends ListBase implements Iterable<ChangedLink> {
    /** Empty list. */
    @NonNull
    public final static ChangedLinkList empty;

    /**
     * Adds an item to the list.
     *
     * @param item Item to add.
     */
    public void add(@NonNull ChangedLink item) {
        // Only add passes the item through validate. addAll, insertAt, insertAll and set store
        // items as given.
        getUntypedList().add(validate(item));
    }

    /**
     * Adds the items to the list.
     *
     * @param items Items to add.
     */
    public void addAll(@NonNull ChangedLinkList items) {
        getUntypedList().addAll(items.getUntypedList());
    }

    /**
     * Adds an item to the list.
     *
     * @param item Item to add.
     * @return This.
     */
    @NonNull
    public ChangedLinkList addThis(@NonNull ChangedLink item) {
        this.add(item);
        return this;
    }

    /**
     * Constructor; creates an empty list.
     */
    public ChangedLinkList() {
        // The default of 4 is an initial capacity, not a size limit.
        this(4);
    }

    /**
     * Constructor; creates a list with the given capacity.
     *
     * @param capacity Capacity.
     */
    public ChangedLinkList(int capacity) {
        super(capacity);
    }

    /**
     * Returns a copy of the list.
     *
     * @return Copy of the list.
     */
    @NonNull
    public ChangedLinkList copy() {
        // slice(0) spans the whole list and builds a new list, so adding to or removing from the
        // copy leaves this list's membership unchanged.
        return slice(0);
    }

    /**
     * Returns the first item in the list.
     *
     * @return First item.
     */
    @NonNull
    public ChangedLink first() {
        return Any_as_data_ChangedLink.cast(getUntypedList().first());
    }

    /**
     * Creates a list from the elements of a generic list.
     *
     * @param list Generic list.
     */
    @NonNull
    public static ChangedLinkList from(@NonNull List<ChangedLink> list) {
        // The Java list is wrapped and then passed through share, so any element that is not a
        // ChangedLink is left out of the result.
        return ChangedLinkList.share((new GenericList<>(list)).toAnyList());
    }

    /**
     * Returns the item at the given index.
     *
     * @param index Index.
     */
    @NonNull
    public ChangedLink get(int index) {
        return Any_as_data_ChangedLink.cast(getUntypedList().get(index));
    }

    /**
     * Indicates if the item occurs in the list.
     *
     * @param item Item.
     * @return true if item occurs in the list.
     */
    public boolean includes(@NonNull ChangedLink item) {
        return indexOf(item) != -1;
    }

    /**
     * Returns the index of the first occurrence of the item or -1.
     *
     * @param item Item.
     * @return Index.
     */
    public int indexOf(@NonNull ChangedLink item) {
        return indexOf(item, 0);
    }

    /**
     * Returns the index of the first occurrence of the item or -1.
     * Searches from the given starting point.
     *
     * @param item Item.
     * @param start Starting point.
     * @return Index.
     */
    public int indexOf(@NonNull ChangedLink item, int start) {
        return getUntypedList().indexOf(item, start);
    }

    /**
     * Inserts the items at the given position.
     *
     * @param index Index.
     * @param items Items.
     */
    public void insertAll(int index, @NonNull ChangedLinkList items) {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    /**
     * Inserts the item at the given position.
     *
     * @param index Index.
     * @param item Item.
     */
    public void insertAt(int index, @NonNull ChangedLink item) {
        getUntypedList().insertAt(index, item);
    }

    @Override
    @NonNull
    public Iterator<ChangedLink> iterator() {
        // Iteration goes through a new GenericList view created on each call.
        return toGeneric().iterator();
    }

    /**
     * Returns the last item in the list.
     *
     * @return Last item.
     */
    @NonNull
    public ChangedLink last() {
        return Any_as_data_ChangedLink.cast(getUntypedList().last());
    }

    /**
     * Returns the index of the last occurrence of the item or -1.
     *
     * @param item Item.
     * @return Index.
     */
    public int lastIndexOf(@NonNull ChangedLink item) {
        // A start of Integer.MAX_VALUE makes the backward search cover the whole list.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    /**
     * Returns the index of the last occurrence of the item or -1.
     * Searches backward from the given starting point.
     *
     * @param item Item.
     * @param start Starting point.
     * @return Index.
     */
    public int lastIndexOf(@NonNull ChangedLink item, int start) {
        return getUntypedList().lastIndexOf(item, start);
    }

    /**
     * Sets the given item.
     *
     * @param index Index to update.
     * @param item  Item.
     */
    public void set(int index, @NonNull ChangedLink item) {
        getUntypedList().set(index, item);
    }

    /**
     * Creates a list sharing with the given list.
     *
     * @param list List to be shared.
     * @return New list.
     */
    @NonNull
    public static ChangedLinkList share(@NonNull ListBase list) {
        final UntypedList sourceList = list.getUntypedList();
        final int length = sourceList.length();
        final ChangedLinkList that = new ChangedLinkList(length);
        // found records whether any source item was not a ChangedLink. Such items are left out of
        // the new list, and the flag is handed to shareWith.
        boolean found = false;
        for (int i = 0; i < length; i += 1) {
            final Object item = sourceList.get(i);
            if (item instanceof ChangedLink)
                that.add((ChangedLink) item);
            else found = true;
        }

        that.shareWith(list, found);
        return that;
    }

    /**
     * Returns the first (and only) item in the list.
     *
     * @return First (and only) item.
     */
    @NonNull
    public ChangedLink single() {
        return Any_as_data_ChangedLink.cast(getUntypedList().single());
    }

    /**
     * Returns a slice of the list starting at the given index.
     *
     * @param start Start index.
     * @return New, smaller list.
     */
    @NonNull
    public ChangedLinkList slice(int start) {
        return slice(start, Integer.MAX_VALUE);
    }

    /**
     * Returns a slice of the list starting at the given index.
     *
     * @param start Start index.
     * @param end End index.
     * @return New, smaller list.
     */
    @NonNull
    public ChangedLinkList slice(int start, int end) {
        final UntypedList list = getUntypedList();
        // startRange and endRange turn the requested bounds into indexes on this list, so an end
        // of Integer.MAX_VALUE reaches the last item. The new list is sized to exactly index2 -
        // index1 items.
        final int index1 = list.startRange(start);
        final int index2 = list.endRange  (end);
        final ChangedLinkList that = new ChangedLinkList(index2 - index1);
        that.getUntypedList().addRange(list, index1, index2);
        return that;
    }

    /**
     * Returns this list as a generic list.
     *
     * @return Generic list.
     */
    @NonNull
    public List<ChangedLink> toGeneric() {
        return new GenericList<>(this);
    }

    static {
        empty = new ChangedLinkList(Integer.MIN_VALUE);
    }
}
