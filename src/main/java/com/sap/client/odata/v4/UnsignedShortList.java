package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * A variable sized collection of unsigned short values.
 * Lists can have their capacity specified on creation.
 */
public class UnsignedShortList extends ListBase implements Iterable<Integer> {

    /** The unique empty Integer list */
    @NonNull
    public static final UnsignedShortList empty;
    static {
        empty = new UnsignedShortList(Integer.MIN_VALUE);
    }

    // -----------------------------------------------
    // List Item Interface
    // -----------------------------------------------

    /**
     * Creates a list with the initial capacity set to 4
     */
    public UnsignedShortList() {
        this(4);
    }

    /**
     * Creates a list with the specified initial capacity
     * @param capacity the capacity
     */
    public UnsignedShortList(int capacity) {
        super(capacity);
    }

    // -----------------------------------------------
    // Public Operation
    // -----------------------------------------------

    /**
     * Adds the given value to the end of the list
     * @param value the item to add
     */
    public void add(int value) {
        // Items are stored boxed as IntValue, which get, first, last and single unwrap again.
        getUntypedList()
            .add(validate(IntValue.of(value)));
    }

    /**
     * Adds the given collection of items to the end of this collection.
     * @param list a collection of items to add
     */
    public void addAll(@NonNull UnsignedShortList list) {
        // Appends the other list's backing items directly, without passing them through add.
        getUntypedList().addAll(list.getUntypedList());
    }

    /**
     * Adds the given int value to the list and returns a reference to this list.
     * Convenience method to support function chaining.
     * @param value An integer value
     * @return a reference to this list
     */
    @NonNull
    public UnsignedShortList addThis(int value) {
        add(value);
        return this;
    }

    /**
     * Creates a copy of this list.
     * @return new instance populated from this list
     */
    @NonNull
    public UnsignedShortList copy() {
        // slice(0) fills a newly created backing list, so later changes to the copy do not reach
        // this list.
        return slice(0);
    }

    /**
     * Returns the first item in this list.
     * @return the first item of this list
     */
    public int first() {
        return IntValue.unwrap(getUntypedList().first());
    }

    /**
     * Creates a shared list from the supplied list
     * @param iterable the collection to map into a list
     * @return a shared list instance
     */
    public static @NonNull UnsignedShortList from(@NonNull List<Integer> iterable) {
        // The Java list is wrapped as an untyped list and handed to share, so any wrapped item
        // that is not an IntValue is dropped.
        return share(new GenericList.OfInt(iterable).toAnyList());
    }

    /**
     * Returns the item contained at the specified position.
     * @param index the item position
     * @return the value at position {@code index}
     */
    public int get(int index) {
        return IntValue.unwrap(getUntypedList().get(index));
    }

    /**
     * Returns <code>true</code> if the list contains the specified item
     * @param item the item to check for membership in the list
     * @return <code>true</code> if the list contains the specified item
     */
    public boolean includes(int item) {
        // indexOf reports a miss as -1, so any other result means found.
        return indexOf(item) != -1;
    }

    /**
     * Returns the index (position) of an item in this list, or -1
     * @param item the item to find in this list
     * @return the zero-based index of the specified item or -1 if the item does not exist
     */
    public int indexOf(int item) {
        return indexOf(item, 0);
    }

    /**
     * Returns the index (position) of an item in this list, or -1
     * @param item the item to find in this list
     * @param from starting index
     * @return the zero-based index of the specified item or -1 if the item does not exist
     */
    public int indexOf(int item, int from) {
        // The search key is the int boxed as IntValue, the same form add stores.
        return getUntypedList().indexOf(IntValue.of(item), from);
    }

    /**
     * Inserts all the items in the supplied collection at the specified index.
     * @param index the insertion point
     * @param list a collection of items to add
     */
    public void insertAll(int index, @NonNull UnsignedShortList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    /**
     * Inserts an item at a specified index in this list.
     * @param index the position into this list where the item will be added, zero-based.
     * @param value the item to add
     */
    public void insertAt(int index, int value) {
        getUntypedList().insertAt(index, IntValue.of(value));
    }

    @Override
    public @NonNull Iterator<Integer> iterator() {
        // Iteration yields Integer values through a generic view built for this call.
        return toGeneric().iterator();
    }

    /**
     * Returns the last item in this list.
     * @return the last item of this list
     */
    public int last() {
        return IntValue.unwrap(getUntypedList().last());
    }

    /**
     * Returns the last index (position) of an item in this list, or -1
     * @param item the item to find in this list
     * @return the zero-based index of the specified item or -1 if the item does not exist
     */
    public int lastIndexOf(int item) {
        // Integer.MAX_VALUE as the upper bound searches back from the last item.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    /**
     * Returns the last index (position) of an item in this list, or -1
     * @param item the item to find in this list
     * @param from ending (upper-bound) index
     * @return the zero-based index of the specified item or -1 if the item does not exist
     */
    public int lastIndexOf(int item, int from) {
        return getUntypedList().lastIndexOf(IntValue.of(item), from);
    }

    /**
     * Sets the item at the specified index.
     * @param index the index where the value is to be set
     * @param value the value to be set
     */
    public void set(int index, int value) {
        getUntypedList().set(index, IntValue.of(value));
    }

    /**
     * Creates a list shared with the supplied list.
     *
     * @param source the source collection to be shared
     * @return the new list being shared with the source list
     */
    public static @NonNull UnsignedShortList share(@NonNull ListBase source) {
        // Builds a list holding every IntValue item of source in order, then links it to source
        // through shareWith. Items of any other type are skipped and set unboxed; for example [1,
        // x, 3] gives [1, 3] with unboxed true.
        final UntypedList from = source.getUntypedList();
        final int size = from.length();
        // Capacity equals the source length, the most items the new list can receive.
        final UnsignedShortList target = new UnsignedShortList(size);
        boolean unboxed = false;
        for (int n = 0; n < size; n ++) {
            final Object item = from.get(n);
            if (item instanceof IntValue) {
                target.add(IntValue.unwrap(item));
            } else unboxed = true;
        }
        // shareWith runs after the loop, once unboxed reflects every item of source.
        target.shareWith(source, unboxed);
        return target;
    }

    /**
     * Returns the single (and only) item in this list.
     * @return the single item of this list
     */
    public int single() {
        return IntValue.unwrap(getUntypedList().single());
    }

    /**
     * Returns a newly created sub-list containing all the elements from
     * the specified zero-based start index until the end of this list.
     * @param a the starting index of the range of elements to be included in the returned list.
     * @return the items from <code>a</code> until the end of this list.
     */
    @NonNull
    public UnsignedShortList slice(int a) {
        // Integer.MAX_VALUE as the end index stands for the end of the list.
        return slice(a, Integer.MAX_VALUE);
    }

    /**
     * Returns a newly created sub-list containing the elements from
     * the specified zero-based start index until the specified end index.
     *
     * @param a the starting index of the range of elements to be included in the returned list.
     * @param b ending (upper-bound) index of the range of elements to be included in the returned list (exclusive-end).
     * @return the returned items range starting at <code>a</code> and not exceeding <code>b</code>
     */
    @NonNull
    public UnsignedShortList slice(int a, int b) {
        final UntypedList untypedList = getUntypedList();
        // Both bounds pass through startRange and endRange before use, and i2 - i1 is the number
        // of items copied; slice(1, 3) on five items gives two.
        final int i1 = untypedList.startRange(a);
        final int i2 = untypedList.endRange(b);
        final UnsignedShortList target = new UnsignedShortList(i2 - i1);
        target.getUntypedList().addRange(untypedList, i1, i2);
        return target;
    }

    @Nullable
    @Override
    public ListBase toDynamic() {
        // Shares into a DataValueList tagged UNSIGNED_SHORT, so the dynamic view keeps the
        // Edm.UInt16 item type.
        return DataValueList.share(this).withItemType(BasicType.UNSIGNED_SHORT);
    }

    /**
     * Creates a generic list view of this list.
     * @return a generic list of items for this list.
     */
    @NonNull
    public List<Integer> toGeneric() {
        // Returns a new view over this list on every call.
        return new GenericList.OfInt(this);
    }
}
