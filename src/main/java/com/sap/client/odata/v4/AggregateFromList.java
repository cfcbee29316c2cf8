package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * List containing instances of type {@link AggregateFrom}.
 */
public class AggregateFromList extends ListBase implements Iterable<AggregateFrom> {
    /**
     * One static instance shared by every user of AggregateFromList.empty. It is built with
     * Integer.MIN_VALUE as its capacity instead of a real size.
     */
    public static final @NonNull AggregateFromList empty = new AggregateFromList(Integer.MIN_VALUE);

    /**
     * Create empty list with initial capacity for 4 items.
     */
    public AggregateFromList() {
        this(4);
    }

    /**
     * Create empty list with capacity for `initialCapacity` items.
     */
    public AggregateFromList(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Add `item` to the list.
     */
    public void add(@NonNull AggregateFrom item) {
        // Only add passes the item through validate. addAll, insertAt, insertAll and set store
        // items as given.
        getUntypedList().add(validate(item));
    }

    /**
     * Add `items` to this list.
     */
    public void addAll(@NonNull AggregateFromList items) {
        // Appends the other list's underlying items directly, one by one, without calling validate
        // on them.
        getUntypedList().addAll(items.getUntypedList());
    }

    /**
     * Add `item` to the list and return this list instance.
     */
    public @NonNull AggregateFromList addThis(@NonNull AggregateFrom item) {
        add(item);
        return this;
    }

    /**
     * Get a shallow copy of the list.
     * @see slice
     */
    public @NonNull AggregateFromList copy() {
        // Whole-list slice. The new list holds the same AggregateFrom references.
        return slice(0);
    }

    /**
     * Get first item in the list.
     * Throw `Undefined Access` error if the list is empty.
     */
    public @NonNull AggregateFrom first() {
        return Any_as_data_AggregateFrom.cast(getUntypedList().first());
    }

    /**
     * Get list for items of the given `array`.
     * @see toGeneric
     */
    public static @NonNull AggregateFromList from(@NonNull List<AggregateFrom> array) {
        // The typed array is wrapped and then filtered through share, so the result holds every
        // element that is an AggregateFrom.
        return AggregateFromList.share(new GenericList<>(array).toAnyList());
    }

    /**
     * Get item at given `index` position.
     * Throw `undefinedAccess` error if `index` is out of range.
     */
    public @NonNull AggregateFrom get(int index) {
        return Any_as_data_AggregateFrom.cast(getUntypedList().get(index));
    }

    /**
     * Check if the `target` is contained in the list.
     */
    public boolean includes(@NonNull AggregateFrom target) {
        // A start of 0 searches the whole list; -1 is the not-found marker.
        return indexOf(target) != -1;
    }

    /**
     * Get index position of `target` within the list.
     * Return -1 if the target can not be found.
     */
    public int indexOf(@NonNull AggregateFrom target) {
        return indexOf(target, 0);
    }

    /**
     * Get index position of `target` within the list.
     * Return -1 if the target can not be found.
     */
    public int indexOf(@NonNull AggregateFrom target, int start) {
        return getUntypedList().indexOf(target, start);
    }

    /**
     * Insert `items` at specified `index` position into the list.
     * Throw an `undefinedAccess` error if the `index` is out of range.
     */
    public void insertAll(int index, @NonNull AggregateFromList items) {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    /**
     * Insert `item` at specified `index` position into the list.
     * Throw an error if the `index` is out of range.
     */
    public void insertAt(int index, @NonNull AggregateFrom item) {
        getUntypedList().insertAt(index, item);
    }

    /**
     * Get iterator for this list.
     */
    @Override
    public @NonNull Iterator<AggregateFrom> iterator() {
        // Iterates a new GenericList wrapper built on each call.
        return toGeneric().iterator();
    }

    /**
     * Get last item in the list.
     * Throw `undefinedAccess` error if list is empty.
     */
    public @NonNull AggregateFrom last() {
        return Any_as_data_AggregateFrom.cast(getUntypedList().last());
    }

    /**
     * Get last index position of `target` within the list.
     * Return -1 if the target can not be found.
     */
    public int lastIndexOf(@NonNull AggregateFrom target) {
        // Integer.MAX_VALUE as start puts no index past the start, so the backward search covers
        // the whole list.
        return lastIndexOf(target, Integer.MAX_VALUE);
    }

    /**
     * Get last index position of `target` within the list.
     * Return -1 if the target can not be found.
     */
    public int lastIndexOf(@NonNull AggregateFrom target, int start) {
        return getUntypedList().lastIndexOf(target, start);
    }

    /**
     * Set `value` at specified `index` position.
     * Throw an `undefinedAccess` error if the `index` is out of range.
     */
    public void set(int index, @NonNull AggregateFrom value) {
        getUntypedList().set(index, value);
    }

    /**
     * Get list of items extracted from `list`.
     */
    public static @NonNull AggregateFromList share(@NonNull ListBase list) {
        UntypedList untypedList = list.getUntypedList();
        int length = untypedList.length();
        // Sized to the source length, which is an upper bound because non-matching items are
        // dropped.
        AggregateFromList result = new AggregateFromList(length);
        boolean mixed = false;
        for (int index = 0; index < length; index++) {
            Object item = untypedList.get(index);
            if (item instanceof AggregateFrom) {
                result.add((AggregateFrom) item);
            }
            else {
                // Items that are not AggregateFrom are skipped, not cast. For example, a source of
                // 3 items with 1 foreign item gives a 2-item result with mixed set to true.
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
    public @NonNull AggregateFrom single() {
        return Any_as_data_AggregateFrom.cast(getUntypedList().single());
    }

    /**
     * Get a subrange slice copy of this list from `start` index position to end.
     */
    public @NonNull AggregateFromList slice(int start) {
        // Integer.MAX_VALUE as end, bounded by endRange, makes the slice run to the end of the
        // list.
        return slice(start, Integer.MAX_VALUE);
    }

    /**
     * Get a subrange slice copy of this list from `start` index position to but not including `end` index position.
     */
    public @NonNull AggregateFromList slice(int start, int end) {
        UntypedList untypedList = getUntypedList();
        int fromIndex = untypedList.startRange(start);
        int toIndex = untypedList.endRange(end);
        // The capacity is the bounded range size. For example, slice(1, 3) on 5 items gives
        // capacity 2 and copies items 1 and 2.
        AggregateFromList result = new AggregateFromList(toIndex - fromIndex);
        result.getUntypedList().addRange(untypedList, fromIndex, toIndex);
        return result;
    }

    /**
     * Returns a new GenericList around this list on every call.
     */
    public @NonNull List<AggregateFrom> toGeneric() {
        return new GenericList<>(this);
    }
}
