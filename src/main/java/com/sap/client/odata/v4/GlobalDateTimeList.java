/*
 * Typed list of GlobalDateTime values over the untyped list held by ListBase. Most methods
 * delegate to getUntypedList() and cast results back through Any_as_data_GlobalDateTime. slice
 * builds a new list from a range of entries, and copy is a slice over everything. share, and from
 * through it, build a typed list from another list's GlobalDateTime entries. Iteration goes
 * through a GenericList view, and toDynamic rewraps the list as a DataValueList tagged with the
 * GLOBAL_DATE_TIME item type.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class GlobalDateTimeList extends ListBase
        implements Iterable<GlobalDateTime>
{

    @NonNull
    @NotNull
    public static final GlobalDateTimeList empty = new GlobalDateTimeList(-2147483648);

    public GlobalDateTimeList() {
        // Default capacity of four entries.
        this(4);
    }

    public GlobalDateTimeList(int cap) {
        super(cap);
    }

    public void add(@NonNull @NotNull GlobalDateTime v)
    {
        // Passes the value through ListBase.validate before appending it.
        getUntypedList().add(validate(v));
    }

    public void addAll(@NonNull @NotNull GlobalDateTimeList entries)
    {
        // Appends the other list's untyped entries directly, without calling validate per entry.
        getUntypedList().addAll(entries.getUntypedList());
    }

    @NonNull
    @NotNull
    public GlobalDateTimeList addThis(@NonNull @NotNull GlobalDateTime v)
    {
        add(v);
        return this;
    }

    @NonNull
    @NotNull
    public GlobalDateTimeList copy()
    {
        // Slicing from index 0 with the default end yields a new list holding every entry of this
        // one.
        return slice(0);
    }

    @NonNull
    @NotNull
    public GlobalDateTime first()
    {
        return Any_as_data_GlobalDateTime.cast(getUntypedList().first());
    }

    @NonNull
    @NotNull
    public static GlobalDateTimeList from(@NonNull @NotNull List<GlobalDateTime> entries) {
        // Wraps the Java list and hands it to share, which adds only GlobalDateTime entries to the
        // typed list.
        return share(new GenericList<>(entries).toAnyList());
    }

    @NonNull
    @NotNull
    public GlobalDateTime get(int index)
    {
        return Any_as_data_GlobalDateTime.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull @NotNull GlobalDateTime search)
    {
        // Relies on indexOf returning -1 when the value is not found.
        return indexOf(search) != -1;
    }

    public int indexOf(@NonNull @NotNull GlobalDateTime search)
    {
        return indexOf(search, 0);
    }

    public int indexOf(@NonNull @NotNull GlobalDateTime search, int from)
    {
        return getUntypedList().indexOf(search, from);
    }

    public void insertAll(int index, @NonNull @NotNull GlobalDateTimeList entries)
    {
        getUntypedList().insertAll(index, entries.getUntypedList());
    }

    public void insertAt(int index, @NonNull @NotNull GlobalDateTime v)
    {
        getUntypedList().insertAt(index, v);
    }

    @NonNull
    @NotNull
    public Iterator<GlobalDateTime> iterator() {
        return toGeneric().iterator();
    }

    @NonNull
    @NotNull
    public GlobalDateTime last()
    {
        return Any_as_data_GlobalDateTime.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull @NotNull GlobalDateTime search)
    {
        // Passes the largest int as the starting position, so the bound excludes no index.
        return lastIndexOf(search, 2147483647);
    }

    public int lastIndexOf(@NonNull @NotNull GlobalDateTime search, int from)
    {
        return getUntypedList().lastIndexOf(search, from);
    }

    public void set(int index, @NonNull @NotNull GlobalDateTime v)
    {
        getUntypedList().set(index, v);
    }

    @NonNull
    @NotNull
    public static GlobalDateTimeList share(@NonNull @NotNull ListBase entries) {
        UntypedList eul = entries.getUntypedList();
        int len = eul.length();
        GlobalDateTimeList result = new GlobalDateTimeList(len);
        boolean copy = false;
        // Each entry that is a GlobalDateTime is added to the new typed list. Any other entry sets
        // copy, which is passed with the source to shareWith.
        for (int i = 0; i < len; ) {
            Object ev = eul.get(i);
            if ((ev instanceof GlobalDateTime)) {
                result.add((GlobalDateTime)ev);
            } else {
                copy = true;
            }
            i++;
        }
        result.shareWith(entries, copy);
        return result;
    }

    @NonNull
    @NotNull
    public GlobalDateTime single()
    {
        return Any_as_data_GlobalDateTime.cast(getUntypedList().single());
    }

    @NonNull
    @NotNull
    public GlobalDateTimeList slice(int begin)
    {
        // Passes the largest int as end, relying on endRange to bound it to the list length.
        return slice(begin, 2147483647);
    }

    @NonNull
    @NotNull
    public GlobalDateTimeList slice(int begin, int end)
    {
        UntypedList eul = getUntypedList();
        // startRange and endRange turn begin and end into the actual bounds, so the capacity se -
        // sb equals the number of entries addRange copies.
        int sb = eul.startRange(begin);
        int se = eul.endRange(end);
        GlobalDateTimeList result = new GlobalDateTimeList(se - sb);
        result.getUntypedList().addRange(eul, sb, se);
        return result;
    }

    @Nullable
    @Override
    public ListBase toDynamic()
    {
        // Shares this list into a DataValueList and records GLOBAL_DATE_TIME as its item type.
        return DataValueList.share(this).withItemType(BasicType.GLOBAL_DATE_TIME);
    }

    public List<GlobalDateTime> toGeneric()
    {
        // Builds a new GenericList over this list on every call, and iterator uses it.
        return new GenericList<>(this);
    }
}
