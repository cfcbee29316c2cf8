/*
 * A typed list of TransformValue, built on ListBase's untyped storage. Most methods delegate to
 * the untyped list and cast the results back through Any_as_data_TransformValue. copy, slice, from
 * and share all produce new lists. share copies the matching items and then calls shareWith to
 * link the new list to its source.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TransformValueList extends ListBase implements Iterable<TransformValue> {
    /**
     * A shared empty instance, created with capacity Integer.MIN_VALUE rather than through the
     * default constructor.
     */
    @NonNull @NotNull public final static TransformValueList empty = new TransformValueList(Integer.MIN_VALUE);

    public TransformValueList() {
        // Default initial capacity is 4.
        this(4);
    }

    public TransformValueList(final int capacity) {
        super(capacity);
    }

    public void add(@NonNull @NotNull final TransformValue item) {
        // add passes the item through validate before storing it. insertAt and set store their
        // item without that call.
        getUntypedList().add(validate(item));
    }

    public void addAll(@NonNull @NotNull final TransformValueList items) {
        getUntypedList().addAll(items.getUntypedList());
    }

    // adds the item and returns this list for chaining
    @NonNull
    @NotNull
    public TransformValueList addThis(@NonNull @NotNull final TransformValue item) {
        this.add(item);
        return this;
    }

    @NonNull
    @NotNull
    public TransformValueList copy() {
        // Equivalent to slice(0, Integer.MAX_VALUE), which the untyped list's range checks turn
        // into the whole list.
        return slice(0);
    }

    @NonNull
    @NotNull
    public TransformValue first() {
        return Any_as_data_TransformValue.cast(getUntypedList().first());
    }

    @NonNull
    @NotNull
    public static TransformValueList from(@NonNull @NotNull final List<TransformValue> origin) {
        // The Java list is wrapped and converted to an untyped list, then passed through share,
        // which builds the typed list.
        return share(new GenericList<>(origin).toAnyList());
    }

    @NonNull
    @NotNull
    public TransformValue get(final int index) {
        return Any_as_data_TransformValue.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull @NotNull final TransformValue value) {
        return indexOf(value) != -1;
    }

    public int indexOf(@NonNull @NotNull final TransformValue value) {
        return indexOf(value, 0);
    }

    public int indexOf(@NonNull @NotNull final TransformValue value, final int fromIndex) {
        return getUntypedList().indexOf(value, fromIndex);
    }

    public void insertAll(int index, @NonNull @NotNull final TransformValueList items) {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    public void insertAt(int index, @NonNull @NotNull final TransformValue item) {
        getUntypedList().insertAt(index, item);
    }

    @NonNull
    @NotNull
    @Override
    public Iterator<TransformValue> iterator() {
        return toGeneric().iterator();
    }

    @NonNull
    @NotNull
    public TransformValue last() {
        return Any_as_data_TransformValue.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull @NotNull final TransformValue item) {
        // Integer.MAX_VALUE as the starting index makes the search begin from the end of the list.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull @NotNull final TransformValue item, int fromIndex) {
        return getUntypedList().lastIndexOf(item, fromIndex);
    }

    public void set(int index, @NonNull @NotNull final TransformValue item) {
        getUntypedList().set(index, item);
    }

    @NonNull
    @NotNull
    public static TransformValueList share(@NonNull @NotNull final ListBase base) {
        // Only items that are TransformValue instances are copied into the new list. Any other
        // item is skipped and sets abort, which is passed to shareWith along with the source list.
        final UntypedList source = base.getUntypedList();
        final int length = source.length();
        final TransformValueList list = new TransformValueList(length);
        boolean abort = false;
        for (int i = 0; i < length; i++) {
            final Object item = source.get(i);
            if (item instanceof TransformValue) {
                list.add((TransformValue) item);
            }
            else {
                abort = true;
            }
        }

        list.shareWith(base, abort);
        return list;
    }

    @NonNull
    @NotNull
    public TransformValue single() {
        return Any_as_data_TransformValue.cast(getUntypedList().single());
    }

    @NonNull
    @NotNull
    public TransformValueList slice(int startIndex) {
        return slice(startIndex, Integer.MAX_VALUE);
    }

    @NonNull
    @NotNull
    public TransformValueList slice(int startIndex, int endIndex) {
        final UntypedList source = getUntypedList();
        // Both bounds are normalized by the source list before use, so an end of Integer.MAX_VALUE
        // is reduced to the list's range. The new list's capacity is exactly the length of that
        // range.
        startIndex = source.startRange(startIndex);
        endIndex = source.endRange(endIndex);

        final TransformValueList result = new TransformValueList(endIndex - startIndex);
        result.getUntypedList().addRange(source, startIndex, endIndex);
        return result;
    }

    @NonNull
    @NotNull
    public List<TransformValue> toGeneric() {
        return new GenericList<>(this);
    }
}
