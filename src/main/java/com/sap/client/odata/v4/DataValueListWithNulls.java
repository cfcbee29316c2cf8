/*
 * Holds an ordered list of data values that may contain null, backed by the untyped list from
 * ListBase. Reads use the nullable cast, so get, first, last and single can return null where the
 * DataValueList versions use the required cast. share copies items from another ListBase, keeping
 * nulls and data values and dropping anything else. slice and copy build new lists over an index
 * range. Unlike DataValueList, it declares no data type, link, count or reference fields of its
 * own.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DataValueListWithNulls extends ListBase implements Iterable<DataValue> {

    public DataValueListWithNulls(int length) {
        super(length);
    }

    public DataValueListWithNulls() {
        // Four is the initial capacity; the list starts empty.
        this(4);
    }

    public void add(@Nullable @org.jetbrains.annotations.Nullable DataValue value) {
        // Null goes through validate from ListBase as well. set and insertAt store their argument
        // without it.
        getUntypedList().add(validate(value));
    }

    public void addAll(@NonNull @NotNull DataValueListWithNulls segment) {
        getUntypedList().addAll(segment.getUntypedList());
    }

    @NonNull
    @NotNull
    public DataValueListWithNulls addThis(@Nullable @org.jetbrains.annotations.Nullable DataValue that) {
        add((that));
        return this;
    }

    @NonNull
    @NotNull
    public DataValueListWithNulls copy() {
        // Calls slice(0), which passes end Integer.MAX_VALUE, so the copy covers the whole list in
        // a new backing list.
        return slice(0);
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public DataValue first() {
        return Any_asNullable_data_DataValue.cast(getUntypedList().first());
    }

    @NonNull
    @NotNull
    public static DataValueListWithNulls from(@NonNull @NotNull List<DataValue> list) {
        // Unlike DataValueList.from, nulls in the Java list are kept, because share accepts them.
        return share(new GenericList<>(list).toAnyList());
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public DataValue get(int i) {
        return Any_asNullable_data_DataValue.cast(getUntypedList().get(i));
    }

    public boolean includes(@Nullable @org.jetbrains.annotations.Nullable DataValue value) {
        // The value counts as found at any index other than -1, as reported by the untyped list's
        // indexOf.
        return -1 != indexOf((value));
    }

    public int indexOf(@Nullable @org.jetbrains.annotations.Nullable DataValue value) {
        return indexOf(((value)), 0);
    }

    public int indexOf(@Nullable @org.jetbrains.annotations.Nullable DataValue value, int position) {
        return getUntypedList().indexOf((value), position);
    }

    public void insertAll(int i, @NonNull @NotNull DataValueListWithNulls segment) {
        getUntypedList().insertAll(i, segment.getUntypedList());
    }

    public void insertAt(int i, @Nullable @org.jetbrains.annotations.Nullable DataValue value) {
        getUntypedList().insertAt(i, (value));
    }

    @NonNull
    @NotNull
    @Override
    public Iterator<DataValue> iterator() {
        return toGeneric().iterator();
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public DataValue last() {
        return Any_asNullable_data_DataValue.cast(getUntypedList().last());
    }

    public int lastIndexOf(@Nullable @org.jetbrains.annotations.Nullable DataValue value) {
        // Passes Integer.MAX_VALUE as the position, leaving the bounding to the untyped list's
        // lastIndexOf.
        return lastIndexOf(((value)), Integer.MAX_VALUE);
    }

    public int lastIndexOf(@Nullable @org.jetbrains.annotations.Nullable DataValue value, int position) {
        return getUntypedList().lastIndexOf((value), position);
    }

    public void set(int i, @Nullable @org.jetbrains.annotations.Nullable DataValue value) {
        getUntypedList().set(i, (value));
    }

    @NonNull
    @NotNull
    public DataValueListWithNulls slice(int start) {
        return slice(start, Integer.MAX_VALUE);
    }

    @NonNull
    @NotNull
    public DataValueListWithNulls slice(int start, int end) {
        UntypedList items = getUntypedList();
        // startRange and endRange map the requested bounds to the range actually copied, and the
        // new list is sized to exactly that range.
        int fromIndex = items.startRange(start);
        int toIndexExclusive = items.endRange(end);
        DataValueListWithNulls slice = new DataValueListWithNulls(toIndexExclusive - fromIndex);
        slice.getUntypedList().addRange((items), fromIndex, toIndexExclusive);
        return slice;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public DataValue single() {
        return Any_asNullable_data_DataValue.cast(getUntypedList().single());
    }

    @NonNull
    @NotNull
    public static DataValueListWithNulls share(@NonNull @NotNull ListBase untypedList) {
        UntypedList items = untypedList.getUntypedList();
        int n = items.length();
        DataValueListWithNulls withFilter = new DataValueListWithNulls(n);
        int i_ = 0;
        boolean skipped = false;
        // Items that are neither null nor data values are skipped.
        while (true) {
            if (!(i_ < n)) {
                break;
            }
            int i = i_;
            Object item = (items.get(i));
            // The nullable check lets null through as well as data values, so only items of other
            // types set skipped.
            if (Any_isNullable_data_DataValue.check(item)) {
                withFilter.add((DataValue) item);
            } else {
                skipped = true;
            }
            i_ += 1;
        }
        // shareWith receives the source list and whether any item was dropped.
        withFilter.shareWith(untypedList, skipped);
        return withFilter;
    }

    @NonNull
    @NotNull
    public List<DataValue> toGeneric() {
        return new GenericList<DataValue>(this);
    }

    /**
     * Created with Integer.MIN_VALUE as its length; this one instance is shared by every caller.
     */
    @NonNull
    @NotNull
    public static final DataValueListWithNulls empty = new DataValueListWithNulls(Integer.MIN_VALUE);

}
