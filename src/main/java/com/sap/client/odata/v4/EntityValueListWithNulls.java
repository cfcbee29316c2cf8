/*
 * Holds entity values that may be null, in the untyped list that ListBase provides. Reads use the
 * nullable cast, so a null entry comes back as null. share keeps null entries and drops any other
 * non-entity item. There are no links, counts or flags here. from, copy and slice each build a new
 * instance over the items.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class EntityValueListWithNulls extends
        ListBase implements Iterable<EntityValue> {
    public EntityValueListWithNulls() {
        // Starts with a capacity of 4, which is passed on to ListBase.
        this(4);
    }

    public EntityValueListWithNulls(int size) {
        super(size);
    }

    public void add(@Nullable EntityValue value) {
        // Accepts null. Every value, null included, goes through validate before it is stored.
        getUntypedList().add(validate(value));
    }

    public void addAll(@NonNull EntityValueListWithNulls list) {
        @NonNull UntypedList list2 = list.getUntypedList();
        UntypedList list1 = getUntypedList();
        // Appends the other list's entries, nulls included, without calling validate on each one.
        list1.addAll(list2);
    }

    @NonNull
    public EntityValueListWithNulls addThis(@Nullable EntityValue value) {
        add(value);
        // Returns this list so that calls can be chained.
        return EntityValueListWithNulls.this;
    }

    @NonNull
    public EntityValueListWithNulls copy() {
        // A new list holding every entry, including nulls, built through slice(0).
        return slice(0);
    }

    @Nullable
    public EntityValue first() {
        // first, get, last and single all use the nullable cast, so a null entry comes back as
        // null rather than as an entity.
        return Any_asNullable_data_EntityValue.cast(getUntypedList().first());
    }

    @NonNull
    public static EntityValueListWithNulls from(@NonNull List<EntityValue> list) {
        // Wraps the Java list and passes it to share, so null entries survive and other non-entity
        // items are dropped.
        return EntityValueListWithNulls.share(new GenericList<EntityValue>(list)
                .toAnyList());
    }

    @Nullable
    public EntityValue get(int index) {
        return Any_asNullable_data_EntityValue.cast(getUntypedList().get(index));
    }

    public boolean includes(@Nullable EntityValue value) {
        // indexOf returns -1 when the value is absent. The one-argument form searches from index
        // 0.
        return indexOf(value) != -1;
    }

    public int indexOf(@Nullable EntityValue value) {
        return indexOf(value, 0);
    }

    public int indexOf(@Nullable EntityValue value, int start) {
        return getUntypedList().indexOf(value, start);
    }

    public void insertAll(int index, @NonNull EntityValueListWithNulls list) {
        @NonNull UntypedList list2 = list.getUntypedList();
        UntypedList list1 = getUntypedList();
        list1.insertAll(index, list2);
    }

    public void insertAt(int index, @Nullable EntityValue value) {
        getUntypedList().insertAt(index, value);
    }

    @NonNull
    @Override
    public Iterator<EntityValue> iterator() {
        return toGeneric().iterator();
    }

    @Nullable
    public EntityValue last() {
        return Any_asNullable_data_EntityValue.cast(getUntypedList().last());
    }

    public int lastIndexOf(@Nullable EntityValue value) {
        return lastIndexOf(value, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@Nullable EntityValue value, int start) {
        return getUntypedList().lastIndexOf(value, start);
    }

    public void set(int index, @Nullable EntityValue value) {
        getUntypedList().set(index, value);
    }

    @NonNull
    public static EntityValueListWithNulls share(@NonNull ListBase list) {
        // The result is sized to the source length. Example: for [e1, null, "x"], the result is
        // [e1, null] and ignored is true. That flag is then passed to shareWith along with the
        // source.
        UntypedList untyped = list.getUntypedList();
        int len = untyped.length();
        EntityValueListWithNulls result = new EntityValueListWithNulls(len);
        // items that are neither null nor entity values are skipped and reported to shareWith
        boolean ignored = false;
        for (int i = 0; i < len; ++i) {
            Object item = untyped.get(i);
            if (Any_isNullable_data_EntityValue.check(item)) {
                result.add((EntityValue) item);
            } else {
                ignored = true;
            }
        }
        result.shareWith(list, ignored);
        return result;
    }

    @Nullable
    public EntityValue single() {
        return Any_asNullable_data_EntityValue.cast(getUntypedList().single());
    }

    @NonNull
    public EntityValueListWithNulls slice(int start) {
        return slice(start, Integer.MAX_VALUE);
    }

    @NonNull
    public EntityValueListWithNulls slice(int start, int end) {
        UntypedList untyped = getUntypedList();
        // startRange and endRange turn the requested bounds into the actual range. The new list's
        // capacity is the width of that range.
        int rangeStart = untyped.startRange(start);
        int rangeEnd = untyped.endRange(end);
        EntityValueListWithNulls result = new EntityValueListWithNulls(rangeEnd - rangeStart);
        UntypedList untypedResult = result.getUntypedList();
        untypedResult.addRange(untyped, rangeStart, rangeEnd);
        return result;
    }

    @NonNull
    public static final EntityValueListWithNulls empty = new EntityValueListWithNulls(Integer.MIN_VALUE);

    @NonNull
    public List<EntityValue> toGeneric() {
        // A new GenericList view is built on each call, and iterator relies on it.
        return new GenericList<>(this);
    }
}
