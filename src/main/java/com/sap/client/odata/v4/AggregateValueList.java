package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * List containing instances of type {@link AggregateValue}.
 */
public class AggregateValueList extends ListBase implements Iterable<AggregateValue> {
    /**
     * One static instance shared by every user of AggregateValueList.empty. It is built with
     * Integer.MIN_VALUE as its capacity instead of a real size.
     */
    public static final @NonNull AggregateValueList empty = new AggregateValueList(Integer.MIN_VALUE);

    /**
     * Create empty list with initial capacity for 4 items.
     */
    public AggregateValueList() {
        this(4);
    }

    /**
     * Create empty list with capacity for `initialCapacity` items.
     */
    public AggregateValueList(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Add `item` to the list.
     */
    public void add(@NonNull AggregateValue item) {
        // Only add passes the item through validate. addAll, insertAt, insertAll and set store
        // items as given.
        getUntypedList().add(validate(item));
    }

    /**
     * Add `items` to this list.
     */
    public void addAll(@NonNull AggregateValueList items) {
        // Appends the other list's underlying items directly, one by one, without calling validate
        // on them.
        getUntypedList().addAll(items.getUntypedList());
    }

    /**
     * Add `item` to the list and return this list instance.
     */
    public @NonNull AggregateValueList addThis(@NonNull AggregateValue item) {
        add(item);
        return this;
    }

    /**
     * Get a shallow copy of the list.
     * @see slice
     */
    public @NonNull AggregateValueList copy() {
        // Whole-list slice. The new list holds the same AggregateValue references.
        return slice(0);
    }

    /**
     * Get first item in the list.
     * Throw `Undefined Access` error if the list is empty.
     */
    public @NonNull AggregateValue first() {
        return Any_as_data_AggregateValue.cast(getUntypedList().first());
    }

    /**
     * Get list for items of the given `array`.
     * @see toGeneric
     */
    public static @NonNull AggregateValueList from(@NonNull List<AggregateValue> array) {
        // The typed array is wrapped and then filtered through share, so the result holds every
        // element that is an AggregateValue.
        return AggregateValueList.share(new GenericList<>(array).toAnyList());
    }

    /**
     * Get item at given `index` position.
     * Throw `undefinedAccess` error if `index` is out of range.
     */
    public @NonNull AggregateValue get(int index) {
        return Any_as_data_AggregateValue.cast(getUntypedList().get(index));
    }

    /**
     * Check if the `target` is contained in the list.
     */
    public boolean includes(@NonNull AggregateValue target) {
        // A start of 0 searches the whole list; -1 is the not-found marker.
        return indexOf(target) != -1;
    }

    /**
     * Get index position of `target` within the list.
     * Return -1 if the target can not be found.
     */
    public int indexOf(@NonNull AggregateValue target) {
        return indexOf(target, 0);
    }

    /**
     * Get index position of `target` within the list.
     * Return -1 if the target can not be found.
     */
    public int indexOf(@NonNull AggregateValue target, int start) {
        return getUntypedList().indexOf(target, start);
    }

    /**
     * Insert `items` at specified `index` position into the list.
     * Throw an `undefinedAccess` error if the `index` is out of range.
     */
    public void insertAll(int index, @NonNull AggregateValueList items) {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    /**
     * Insert `item` at specified `index` position into the list.
     * Throw an error if the `index` is out of range.
     */
    public void insertAt(int index, @NonNull AggregateValue item) {
        getUntypedList().insertAt(index, item);
    }

    /**
     * Get iterator for this list.
     */
    @Override
    public @NonNull Iterator<AggregateValue> iterator() {
        // Iterates a new GenericList wrapper built on each call.
        return toGeneric().iterator();
    }

    /**
     * Get last item in the list.
     * Throw `undefinedAccess` error if list is empty.
     */
    public @NonNull AggregateValue last() {
        return Any_as_data_AggregateValue.cast(getUntypedList().last());
    }

    /**
     * Get last index position of `target` within the list.
     * Return -1 if the target can not be found.
     */
    public int lastIndexOf(@NonNull AggregateValue target) {
        // Integer.MAX_VALUE as start puts no index past the start, so the backward search covers
        // the whole list.
        return lastIndexOf(target, Integer.MAX_VALUE);
    }

    /**
     * Get last index position of `target` within the list.
     * Return -1 if the target can not be found.
     */
    public int lastIndexOf(@NonNull AggregateValue target, int start) {
        return getUntypedList().lastIndexOf(target, start);
    }

    /**
     * Set `value` at specified `index` position.
     * Throw an `undefinedAccess` error if the `index` is out of range.
     */
    public void set(int index, @NonNull AggregateValue value) {
        getUntypedList().set(index, value);
    }

    /**
     * Get list of items extracted from `list`.
     */
    public static @NonNull AggregateValueList share(@NonNull ListBase list) {
        UntypedList untypedList = list.getUntypedList();
        int length = untypedList.length();
        // Sized to the source length, which is an upper bound because non-matching items are
        // dropped.
        AggregateValueList result = new AggregateValueList(length);
        boolean mixed = false;
        for (int index = 0; index < length; index++) {
            Object item = untypedList.get(index);
            if (item instanceof AggregateValue) {
                result.add((AggregateValue) item);
            }
            else {
                // Items that are not AggregateValue are skipped, not cast. For example, a source
                // of 4 items with 2 foreign items gives a 2-item result with mixed set to true.
                mixed = true;
            }
        }
        // Runs after the loop so it receives the final mixed flag and the filled result.
        result.shareWith(list, mixed);
        return result;
    }

    /** Get single item in list.
     * Throw `undefinedAccess` error is list length is not 1.
     */
    public @NonNull AggregateValue single() {
        return Any_as_data_AggregateValue.cast(getUntypedList().single());
    }

    /**
     * Get a subrange slice copy of this list from `start` index position to end.
     */
    public @NonNull AggregateValueList slice(int start) {
        // Integer.MAX_VALUE as end, bounded by endRange, makes the slice run to the end of the
        // list.
        return slice(start, Integer.MAX_VALUE);
    }

    /**
     * Get a subrange slice copy of this list from `start` index position to but not including `end` index position.
     */
    public @NonNull AggregateValueList slice(int start, int end) {
        UntypedList untypedList = getUntypedList();
        int fromIndex = untypedList.startRange(start);
        int toIndex = untypedList.endRange(end);
        // The capacity is the bounded range size. For example, slice(2, 4) on 6 items gives
        // capacity 2 and copies items 2 and 3.
        AggregateValueList result = new AggregateValueList(toIndex - fromIndex);
        result.getUntypedList().addRange(untypedList, fromIndex, toIndex);
        return result;
    }

    /**
     * Returns a new GenericList around this list on every call.
     */
    public @NonNull List<AggregateValue> toGeneric() {
        return new GenericList<>(this);
    }
}
