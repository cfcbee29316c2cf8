package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A list of {@code long} values */
public class LongList extends com.sap.client.odata.v4.ListBase implements java.lang.Iterable<java.lang.Long> {

    /**
     * A single shared instance built with capacity Integer.MIN_VALUE instead of a usable size.
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public static final com.sap.client.odata.v4.LongList empty = new com.sap.client.odata.v4.LongList(java.lang.Integer.MIN_VALUE);

    /** Initializes an empty list */
    public LongList() {
        this(4);
    }

    /**
     * Initializes an empty list
     *
     * @param capacity   initial capacity
     */
    public LongList(int capacity) {
        super(capacity);
    }

    /**
     * Adds an item at the end of the list
     *
     * @param item the new item
     */
    public void add(long item) {
        // Each long is wrapped in a new LongValue and validated before it is stored.
        getUntypedList().add(validate(com.sap.client.odata.v4.LongValue.of(item)));
    }

    /** Adds all items in <code>collection</code>  at the end of the list */
    public void addAll(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LongList collection) {
        // Items are appended as they are held in the other list's untyped storage, without
        // re-validation.
        getUntypedList().addAll(collection.getUntypedList());
    }

    /** Adds <code>item</code> at the end of <code>this</code> and returns <code>this</code> */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LongList addThis(long item) {
        add(item);
        return this;
    }

    /**
     * Returns a copy of the list.
     *
     * @return copy of the list.
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LongList copy() {
        return slice(0);
    }

    /** Returns the first element in the list */
    public long first() {
        // Throws CastException if the stored element is not a LongValue.
        return com.sap.client.odata.v4.LongValue.unwrap(getUntypedList().first());
    }

    /** Returns a list containing all items of <code>items</code> */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public static com.sap.client.odata.v4.LongList from(@NonNull @org.jetbrains.annotations.NotNull java.util.List<java.lang.Long> items) {
        // Boxed Longs are converted through OfLong and then filtered by share(), so only LongValue
        // elements remain.
        return share(new com.sap.client.odata.v4.core.GenericList.OfLong(items).toAnyList());
    }

    /** Returns the element at position <code>index</code> in the list */
    public long get(int index) {
        return com.sap.client.odata.v4.LongValue.unwrap(getUntypedList().get(index));
    }

    /** Returns whether the list contains <code>item</code> */
    public boolean includes(long item) {
        return indexOf(item) != -1;
    }

    /** Returns the position of the first occurrence of <code>item</code> in the list */
    public int indexOf(long item) {
        return indexOf(item, 0);
    }

    /**
     * Returns the position of the first occurrence of <code>item</code> in the list after
     * position <code>fromIndex</code>.
     *
     * @param item the element to search for
     * @param fromIndex starting position of the search
     */
    public int indexOf(long item, int fromIndex) {
        // The search uses a fresh LongValue. LongValue.equals compares the wrapped numbers, so an
        // equal value matches under an equals-based search.
        return getUntypedList().indexOf(com.sap.client.odata.v4.LongValue.of(item), fromIndex);
    }

    /** Adds all items in <code>collection</code> before position <code>index</code> */
    public void insertAll(int index, @NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LongList collection) {
        getUntypedList().insertAll(index, collection.getUntypedList());
    }

    /** Adds <code>item</code> in at position <code>index</code> in the list */
    public void insertAt(int index, long item) {
        // Unlike add, this wraps the item without calling validate.
        getUntypedList().insertAt(index, com.sap.client.odata.v4.LongValue.of(item));
    }

    /**
     * Returns a list iterator.
     *
     * @return an iterator over the list.
     */
    @java.lang.Override
    @NonNull
    @org.jetbrains.annotations.NotNull
    public java.util.Iterator<java.lang.Long> iterator() {
        // Each call builds a new OfLong view, so iteration yields boxed Longs.
        return toGeneric().iterator();
    }

    /** Returns the last element in the list */
    public long last() {
        return com.sap.client.odata.v4.LongValue.unwrap(getUntypedList().last());
    }

    /** Returns the position of the last occurrence of <code>item</code> in the list */
    public int lastIndexOf(long item) {
        // Integer.MAX_VALUE as the start means the backward search begins at the end of the list.
        return lastIndexOf(item, java.lang.Integer.MAX_VALUE);
    }

    /**
     * Returns the position of the last occurrence of <code>item</code> in the list before
     * position <code>fromIndex</code>
     *
     * @param item the element to search for
     * @param fromIndex starting position of the search (backward)
     */
    public int lastIndexOf(long item, int fromIndex) {
        return getUntypedList().lastIndexOf(com.sap.client.odata.v4.LongValue.of(item), fromIndex);
    }

    /** Replaces the element at position <code>index</code> with <code>item</code> */
    public void set(int index, long item) {
        getUntypedList().set(index, com.sap.client.odata.v4.LongValue.of(item));
    }

    /** Returns a typed view of the list. */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public static com.sap.client.odata.v4.LongList share(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.ListBase list) {
        com.sap.client.odata.v4.core.UntypedList input = list.getUntypedList();
        int length = input.length();
        com.sap.client.odata.v4.LongList output = new com.sap.client.odata.v4.LongList(length);
        boolean foreignItem = false;
        for (int index = 0; index < length; ++index) {
            java.lang.Object v = input.get(index);
            if (v instanceof com.sap.client.odata.v4.LongValue) {
                // The instanceof check above guarantees that unwrap will not throw here.
                long item = com.sap.client.odata.v4.LongValue.unwrap(v);
                output.add(item);
            }
            else {
                // Elements that are not LongValue are skipped but recorded, so shareWith knows the
                // typed view does not mirror the source.
                foreignItem = true;
            }
        }
        output.shareWith(list, foreignItem);
        return output;
    }

    /**
     * Returns the single element in the list. If the list does not contain a single element
     * an exception is thrown.
     */
    public long single() {
        // Unwrapping throws CastException if the element is not a LongValue.
        return com.sap.client.odata.v4.LongValue.unwrap(getUntypedList().single());
    }

    /**
     * Returns a slice of the list starting at position <code>from</code>.
     *
     * @param from start of the slice
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LongList slice(int from) {
        return slice(from, java.lang.Integer.MAX_VALUE);
    }

    /**
     * Returns a slice of the list between position <code>from</code> and or
     * before position <code>to</code>.
     *
     * @param from start of the slice.
     * @param to end of the slice (excluded).
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LongList slice(int from, int to) {
        com.sap.client.odata.v4.core.UntypedList s = getUntypedList();
        int start = s.startRange(from);
        int end = s.endRange(to);
        // Capacity end - start is exactly the number of items copied by addRange.
        com.sap.client.odata.v4.LongList result = new com.sap.client.odata.v4.LongList((end - start));
        result.getUntypedList().addRange(s, start, end);
        return result;
    }

    @java.lang.Override
    @Nullable
    @org.jetbrains.annotations.Nullable
    public com.sap.client.odata.v4.ListBase toDynamic() {
        // The list is exposed as a DataValueList tagged with LONG as its item type.
        return com.sap.client.odata.v4.DataValueList.share(this).withItemType(com.sap.client.odata.v4.BasicType.LONG);
    }

    /** Returns the items of <code>this</code> as a generic <code>java.util.List</code>. */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public java.util.List<java.lang.Long> toGeneric() {
        return new com.sap.client.odata.v4.core.GenericList.OfLong(this);
    }

}
