/*
 * Typed list of doubles over ListBase's untyped storage, where each element is kept as a
 * DoubleValue. Typed methods box arguments with DoubleValue.of on the way in and unbox with
 * DoubleValue.unwrap on the way out, and unwrap throws a cast exception for any element that is
 * not a DoubleValue. share builds a DoubleList from any ListBase by keeping only the DoubleValue
 * items. toGeneric, iterator and from bridge to java.util.List through GenericList.OfDouble, and
 * toDynamic re-exposes the list as a DataValueList typed DOUBLE.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class DoubleList extends ListBase implements Iterable<Double> {
    public DoubleList() {
        // Default initial capacity is 4.
        this(4);
    }

    public DoubleList(int capacity) {
        super(capacity);
    }

    public void add(double item) {
        // Only add routes the boxed item through validate; insertAt, set and the bulk methods
        // store items without that call.
        getUntypedList().add(validate(DoubleValue.of(item)));
    }

    public void addAll(@NonNull DoubleList list) {
        // Appends the other list's stored items directly, without unboxing or validating them.
        getUntypedList().addAll(list.getUntypedList());
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public DoubleList addThis(double item) {
        // Returns this so calls chain, as in new DoubleList().addThis(1.0).addThis(2.0).
        add(item);
        return this;
    }

    @NonNull
    public DoubleList copy() {
        // A slice from 0 to Integer.MAX_VALUE, which gives a separate list holding the current
        // items.
        return slice(0);
    }

    public double first() {
        return DoubleValue.unwrap(getUntypedList().first());
    }

    @NonNull
    public static DoubleList from(@NonNull List<Double> list) {
        // The Java list is wrapped in a GenericList.OfDouble view, converted with toAnyList, then
        // copied through share.
        return share(new GenericList.OfDouble(list).toAnyList());
    }

    public double get(int index) {
        return DoubleValue.unwrap(getUntypedList().get(index));
    }

    public boolean includes(double item) {
        // True when indexOf finds the item, that is, when it returns anything other than -1.
        return (indexOf(item) != -1);
    }

    public int indexOf(double item) {
        return indexOf(item, 0);
    }

    public int indexOf(double item, int start) {
        // The search compares against a DoubleValue boxed from the argument, matching the stored
        // element type.
        return getUntypedList().indexOf(DoubleValue.of(item), start);
    }

    public void insertAll(int index, @NonNull DoubleList list) {
        getUntypedList().insertAll(index, list.getUntypedList());
    }

    public void insertAt(int index, double item) {
        getUntypedList().insertAt(index, DoubleValue.of(item));
    }

    @NonNull
    @Override
    public Iterator<Double> iterator() {
        // Each call iterates over a new generic view of this list.
        return toGeneric().iterator();
    }

    public double last() {
        return DoubleValue.unwrap(getUntypedList().last());
    }

    public int lastIndexOf(double item) {
        // Starts from Integer.MAX_VALUE and leaves it to UntypedList.lastIndexOf to handle that
        // start against the list length.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(double item, int start) {
        return getUntypedList().lastIndexOf(DoubleValue.of(item), start);
    }

    public void set(int index, double value) {
        getUntypedList().set(index, DoubleValue.of(value));
    }

    @NonNull
    public static DoubleList share(@NonNull ListBase list) {
        UntypedList unboxed = list.getUntypedList();
        // The result is allocated with the source's full length even when some items are skipped.
        final int count = unboxed.length();
        DoubleList results = new DoubleList(count);
        boolean isFrozen = false;
        for (int i = 0; i < count; i++) {
            Object item = unboxed.get(i);
            // For a source holding 1.0, a non-double item and 2.0, the result is [1.0, 2.0] and
            // isFrozen becomes true.
            if (item instanceof DoubleValue) {
                results.add(DoubleValue.unwrap(item));
            } else {
                isFrozen = true;
            }
        }
        // The source list and the frozen flag are passed on only after the copy, so the flag
        // reflects every item.
        results.shareWith(list, isFrozen);
        return results;
    }

    public double single() {
        // Delegates to UntypedList.single, then unboxes the result with DoubleValue.unwrap.
        return DoubleValue.unwrap(getUntypedList().single());
    }

    @NonNull
    public DoubleList slice(int start) {
        return slice(start, Integer.MAX_VALUE);
    }

    @NonNull
    public DoubleList slice(int start, int end) {
        UntypedList unboxed = getUntypedList();
        // Bounds are normalized first so that end - start can size the new list. For slice(1, 3)
        // on five items, the capacity is 2 and addRange copies items 1 and 2.
        start = unboxed.startRange(start);
        end = unboxed.endRange(end);
        DoubleList results = new DoubleList(end - start);
        results.getUntypedList().addRange(unboxed, start, end);
        return results;
    }

    @Override
    @Nullable
    public ListBase toDynamic() {
        // Shares this list into a DataValueList and tags it with the DOUBLE item type.
        return DataValueList.share(this).withItemType(BasicType.DOUBLE);
    }

    @NonNull
    public List<Double> toGeneric() {
        // Wraps this list itself rather than a copy.
        return new GenericList.OfDouble(this);
    }

    @SuppressWarnings("WeakerAccess")
    @NonNull
    public static final DoubleList empty = new DoubleList(Integer.MIN_VALUE);
}
