package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A list of {@linkplain LocalTime} values */
public class LocalTimeList extends com.sap.client.odata.v4.ListBase implements java.lang.Iterable<com.sap.client.odata.v4.LocalTime> {

    /**
     * A single shared instance built with capacity Integer.MIN_VALUE instead of a usable size.
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public static final com.sap.client.odata.v4.LocalTimeList empty = new com.sap.client.odata.v4.LocalTimeList(java.lang.Integer.MIN_VALUE);

    /** Initializes an empty list */
    public LocalTimeList() {
        // Default initial capacity is 4.
        this(4);
    }

    /**
     * Initializes an empty list
     *
     * @param capacity   initial capacity
     */
    public LocalTimeList(int capacity) {
        super(capacity);
    }

    /**
     * Adds an item at the end of the list
     *
     * @param item the new item
     */
    public void add(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime item) {
        // The item goes through validate before it is stored.
        getUntypedList().add(validate(item));
    }

    /** Adds all items in <code>collection</code>  at the end of the list */
    public void addAll(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTimeList collection) {
        // Items are appended as they are held in the other list's untyped storage, without
        // re-validation.
        getUntypedList().addAll(collection.getUntypedList());
    }

    /** Adds <code>item</code> at the end of <code>this</code> and returns <code>this</code> */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LocalTimeList addThis(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime item) {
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
    public com.sap.client.odata.v4.LocalTimeList copy() {
        // A new list over the whole range, so later adds or removes do not change this list.
        return slice(0);
    }

    /** Returns the first element in the list */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LocalTime first() {
        // The stored element is cast back to LocalTime. The helper decides what happens when the
        // list is empty.
        return com.sap.client.odata.v4.Any_as_data_LocalTime.cast(getUntypedList().first());
    }

    /** Returns a list containing all items of <code>items</code> */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public static com.sap.client.odata.v4.LocalTimeList from(@NonNull @org.jetbrains.annotations.NotNull java.util.List<com.sap.client.odata.v4.LocalTime> items) {
        // The java.util.List is wrapped and then passed through share(), so only LocalTime items
        // end up in the typed list.
        return share(new com.sap.client.odata.v4.core.GenericList<com.sap.client.odata.v4.LocalTime>(items).toAnyList());
    }

    /** Returns the element at position <code>index</code> in the list */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LocalTime get(int index) {
        return com.sap.client.odata.v4.Any_as_data_LocalTime.cast(getUntypedList().get(index));
    }

    /** Returns whether the list contains <code>item</code> */
    public boolean includes(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime item) {
        // A result of -1 means the item is absent.
        return indexOf(item) != -1;
    }

    /** Returns the position of the first occurrence of <code>item</code> in the list */
    public int indexOf(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime item) {
        return indexOf(item, 0);
    }

    /**
     * Returns the position of the first occurrence of <code>item</code> in the list after
     * position <code>fromIndex</code>.
     *
     * @param item the element to search for
     * @param fromIndex starting position of the search
     */
    public int indexOf(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime item, int fromIndex) {
        return getUntypedList().indexOf(item, fromIndex);
    }

    /** Adds all items in <code>collection</code> before position <code>index</code> */
    public void insertAll(int index, @NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTimeList collection) {
        getUntypedList().insertAll(index, collection.getUntypedList());
    }

    /** Adds <code>item</code> in at position <code>index</code> in the list */
    public void insertAt(int index, @NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime item) {
        // Unlike add, this stores item directly without calling validate.
        getUntypedList().insertAt(index, item);
    }

    /**
     * Returns a list iterator.
     *
     * @return an iterator over the list.
     */
    @java.lang.Override
    @NonNull
    @org.jetbrains.annotations.NotNull
    public java.util.Iterator<com.sap.client.odata.v4.LocalTime> iterator() {
        // Each call builds a new GenericList view and iterates over it.
        return toGeneric().iterator();
    }

    /** Returns the last element in the list */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LocalTime last() {
        return com.sap.client.odata.v4.Any_as_data_LocalTime.cast(getUntypedList().last());
    }

    /** Returns the position of the last occurrence of <code>item</code> in the list */
    public int lastIndexOf(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime item) {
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
    public int lastIndexOf(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime item, int fromIndex) {
        return getUntypedList().lastIndexOf(item, fromIndex);
    }

    /** Replaces the element at position <code>index</code> with <code>item</code> */
    public void set(int index, @NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.LocalTime item) {
        getUntypedList().set(index, item);
    }

    /** Returns a typed view of the list. */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public static com.sap.client.odata.v4.LocalTimeList share(@NonNull @org.jetbrains.annotations.NotNull com.sap.client.odata.v4.ListBase list) {
        com.sap.client.odata.v4.core.UntypedList input = list.getUntypedList();
        int length = input.length();
        // Capacity matches the input length, which is exact when every element is a LocalTime.
        com.sap.client.odata.v4.LocalTimeList output = new com.sap.client.odata.v4.LocalTimeList(length);
        boolean foreignItem = false;
        for (int index = 0; index < length; ++index) {
            java.lang.Object v = input.get(index);
            if (v instanceof com.sap.client.odata.v4.LocalTime) {
                com.sap.client.odata.v4.LocalTime item = (com.sap.client.odata.v4.LocalTime)v;
                // Goes through add, so each kept item is validated.
                output.add(item);
            }
            else {
                // Elements that are not LocalTime are skipped but recorded, so shareWith knows the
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
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LocalTime single() {
        return com.sap.client.odata.v4.Any_as_data_LocalTime.cast(getUntypedList().single());
    }

    /**
     * Returns a slice of the list starting at position <code>from</code>.
     *
     * @param from start of the slice
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LocalTimeList slice(int from) {
        // Integer.MAX_VALUE as the end makes the slice run to the end of the list.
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
    public com.sap.client.odata.v4.LocalTimeList slice(int from, int to) {
        com.sap.client.odata.v4.core.UntypedList s = getUntypedList();
        int start = s.startRange(from);
        int end = s.endRange(to);
        // Capacity end - start is exactly the number of items copied by addRange.
        com.sap.client.odata.v4.LocalTimeList result = new com.sap.client.odata.v4.LocalTimeList((end - start));
        result.getUntypedList().addRange(s, start, end);
        return result;
    }

    @java.lang.Override
    @Nullable
    @org.jetbrains.annotations.Nullable
    public com.sap.client.odata.v4.ListBase toDynamic() {
        // The list is exposed as a DataValueList tagged with LOCAL_TIME as its item type.
        return com.sap.client.odata.v4.DataValueList.share(this).withItemType(com.sap.client.odata.v4.BasicType.LOCAL_TIME);
    }

    /** Returns the items of <code>this</code> as a generic <code>java.util.List</code>. */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public java.util.List<com.sap.client.odata.v4.LocalTime> toGeneric() {
        return new com.sap.client.odata.v4.core.GenericList<com.sap.client.odata.v4.LocalTime>(this);
    }

}
