package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

/** A set of {@code long} values */
public class LongSet extends com.sap.client.odata.v4.SetBase {

    /**
     * A single shared instance built with capacity Integer.MIN_VALUE instead of a usable size.
     */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public static final com.sap.client.odata.v4.LongSet empty = new com.sap.client.odata.v4.LongSet(java.lang.Integer.MIN_VALUE);

    /** Initializes an empty set */
    public LongSet() {
        // Default initial capacity is 16.
        this(16);
    }

    /**
     * Initializes an empty set
     *
     * @param capacity   initial capacity
     */
    public LongSet(int capacity) {
        super(capacity);
    }

    /**
     * Adds an item to the set
     *
     * @param item the new item
     */
    public void add(long item) {
        // Each call wraps the long in a new LongValue. Membership therefore depends on value
        // equality, not on identity.
        getUntypedSet().add(com.sap.client.odata.v4.LongValue.of(item));
    }

    /** Adds <code>item</code> to <code>this</code> and returns <code>this</code> */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LongSet addThis(long item) {
        add(item);
        return this;
    }

    /**
     * Deletes an item from the set
     *
     * @param item the element to delete
     */
    public boolean delete(long item) {
        // Returns the untyped set's result unchanged.
        return getUntypedSet().delete(com.sap.client.odata.v4.LongValue.of(item));
    }

    /**
     * Returns whether the set contains an item
     *
     * @param item the element to check
     */
    public boolean has(long item) {
        return getUntypedSet().has(com.sap.client.odata.v4.LongValue.of(item));
    }

    /** Returns a list that contains all items of the set. */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public com.sap.client.odata.v4.LongList values() {
        // The list is presized to the set's size so that copying the values needs no growth.
        com.sap.client.odata.v4.LongList result = new com.sap.client.odata.v4.LongList(size());
        getUntypedSet().copyValuesTo(result.getUntypedList());
        return result;
    }

}
