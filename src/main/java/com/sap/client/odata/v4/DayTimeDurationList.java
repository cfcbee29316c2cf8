/*
 * Holds DayTimeDuration values in the untyped list inherited from ListBase and exposes typed
 * access to it. Writes go straight into getUntypedList(), and add also passes each item through
 * validate first. Reads cast each stored entry back with Any_as_data_DayTimeDuration.cast. share
 * and from build a typed list from another list by copying the matching entries and then linking
 * the result to the source with shareWith, while slice and copy fill a new list through addRange.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class DayTimeDurationList extends ListBase implements Iterable<DayTimeDuration> {

    /**
     * Single static instance used by all callers; it is built with capacity Integer.MIN_VALUE,
     * unlike the default of 4 used by the no-argument constructor.
     */
    @NonNull
    @NotNull
    public static final DayTimeDurationList empty = new DayTimeDurationList(Integer.MIN_VALUE);

    public DayTimeDurationList() {
        this(4);
    }

    public DayTimeDurationList(int capacity) {
        super(capacity);
    }


    public void add(@NonNull @NotNull DayTimeDuration item) {
        this.getUntypedList().add(validate(item));
    }

    public void addAll(@NonNull @NotNull DayTimeDurationList items) {
        this.getUntypedList().addAll(items.getUntypedList());
    }

    @NonNull
    @NotNull
    public DayTimeDurationList addThis(@NonNull @NotNull DayTimeDuration item) {
        this.add(item);
        return this;
    }

    @NonNull
    @NotNull
    public DayTimeDurationList copy() {
        // Slices from index 0 with the largest int as the end, so every entry that the range
        // methods allow is copied.
        return this.slice(0);
    }

    @NonNull
    @NotNull
    public DayTimeDuration first() {
        return Any_as_data_DayTimeDuration.cast(this.getUntypedList().first());
    }

    @NonNull
    @NotNull
    public static DayTimeDurationList from(@NonNull @NotNull List<DayTimeDuration> values) {
        // The caller's list is adapted by GenericList and turned into an untyped list by
        // toAnyList, then passed to share, so its entries are filtered and validated exactly as in
        // share.
        return DayTimeDurationList.share(new GenericList<DayTimeDuration>(values).toAnyList());
    }

    @NonNull
    @NotNull
    public DayTimeDuration get(int index) {
        return Any_as_data_DayTimeDuration.cast(this.getUntypedList().get(index));
    }

    public boolean includes(@NonNull @NotNull DayTimeDuration item) {
        return this.indexOf(item) != -1;
    }

    public int indexOf(@NonNull @NotNull DayTimeDuration item) {
        return this.indexOf(item,0);
    }

    public int indexOf(@NonNull @NotNull DayTimeDuration item, int start) {
        return this.getUntypedList().indexOf(item, start);
    }

    public void insertAll(int index, @NonNull @NotNull DayTimeDurationList items) {
        this.getUntypedList().insertAll(index,items.getUntypedList());
    }

    public void insertAt(int index, @NonNull @NotNull DayTimeDuration item) {
        this.getUntypedList().insertAt(index,item);
    }

    @Override
    @Nullable
    @org.jetbrains.annotations.Nullable
    public ListBase toDynamic() {
        return DataValueList.share(this).withItemType(BasicType.DAY_TIME_DURATION);
    }

    @NonNull
    @NotNull
    @Override
    public Iterator<DayTimeDuration> iterator() {
        // Each call builds a fresh GenericList view through toGeneric and iterates that view.
        return this.toGeneric().iterator();
    }

    @NonNull
    @NotNull
    public DayTimeDuration last() {
        return Any_as_data_DayTimeDuration.cast(this.getUntypedList().last());
    }

    public int lastIndexOf(@NonNull @NotNull DayTimeDuration item) {
        // Passes the largest int, 0x7fffffff, as the start, so the caller does not have to supply
        // the list length.
        return this.lastIndexOf(item,0x7fffffff);
    }

    public int lastIndexOf(@NonNull @NotNull DayTimeDuration item, int start) {
        return this.getUntypedList().lastIndexOf(item,start);
    }

    @NonNull
    @NotNull
    public List<DayTimeDuration> toGeneric() {
        return new GenericList<>(this);
    }

    public void set(int index, @NonNull @NotNull DayTimeDuration item) {
        this.getUntypedList().set(index,item);
    }

    @NonNull
    @NotNull
    public static DayTimeDurationList share(@NonNull @NotNull ListBase list) {
        UntypedList src = list.getUntypedList();
        int len = src.length();
        int i = 0;
        DayTimeDurationList dst = new DayTimeDurationList(len);
        boolean notShared = false;
        // Each DayTimeDuration entry is copied through add, and so through validate; any other
        // entry is left out and sets notShared, which goes to shareWith with the source list. For
        // a source holding [d1, a string, d2], dst holds [d1, d2] and notShared is true.
        while (i < len) {
            Object any = src.get(i);
            if (any instanceof DayTimeDuration) {
                dst.add((DayTimeDuration)any);
            }
            else {
                notShared = true;
            }
            i += 1;
        }
        dst.shareWith(list,notShared);
        return dst;
    }

    @NonNull
    @NotNull
    public DayTimeDuration single() {
        return Any_as_data_DayTimeDuration.cast(this.getUntypedList().single());
    }

    @NonNull
    @NotNull
    public DayTimeDurationList slice(int start) {
        return this.slice(start, 0x7fffffff);
    }

    @NonNull
    @NotNull
    public DayTimeDurationList slice(int start, int end) {
        UntypedList src = this.getUntypedList();
        int i = src.startRange(start);
        int len = src.endRange(end);
        // Capacity is the width of the resolved range, len - i, and addRange copies the source
        // entries from i up to len; if startRange gives 1 and endRange gives 3, two entries are
        // copied.
        DayTimeDurationList dst = new DayTimeDurationList(len - i);
        dst.getUntypedList().addRange(src,i,len);
        return dst;
    }
}
