/*
 * Type-safe list of GuidValue items built on the untyped list held by ListBase. Each typed
 * accessor forwards to getUntypedList and casts read results back with Any_as_data_GuidValue.
 * share, from and toDynamic convert between this list and other list kinds, while slice and copy
 * build new lists from a range of items.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class GuidValueList extends ListBase implements Iterable<GuidValue>
{
    /**
     * Empty sentinel list instance.
     */
    public static final @NonNull GuidValueList empty;

    /**
     * Creates an empty list for 4 items.
     */
    public GuidValueList()
    {
        this(4);
    }

    /**
     * Creates an empty list with a capacity.
     *
     * @param capacity Capacity of the list.
     */
    public GuidValueList(int capacity)
    {
        super(capacity);
    }

    /**
     * Passes the value through validate before storing it; insertAt and set store their value
     * directly.
     */
    public void add(final @NonNull GuidValue value)
    {
        getUntypedList().add(validate(value));
    }
    
    /**
     * Appends the other list's items after the current ones, in their order.
     */
    public void addAll(final @NonNull GuidValueList other_)
    {
        getUntypedList().addAll(other_.getUntypedList());
    }
    
    public @NonNull GuidValueList addThis(final @NonNull GuidValue value)
    {
        add(value);
        return this;
    }

    /**
     * Builds a new list holding every item, through slice from index 0 to the end.
     */
    public @NonNull GuidValueList copy()
    {
        return slice(0);
    }

    public @NonNull GuidValue first()
    {
        return Any_as_data_GuidValue.cast(getUntypedList().first());
    }

    /**
     * Wraps the Java list in GenericList, turns it into an untyped list and passes that to share,
     * which keeps only GuidValue items.
     */
    public static @NonNull GuidValueList from(final @NonNull List<GuidValue> list)
    {
        return share(new GenericList<>(list).toAnyList());
    }

    public @NonNull GuidValue get(int index)
    {
        return Any_as_data_GuidValue.cast(getUntypedList().get(index));
    }

    public boolean includes(final @NonNull GuidValue value)
    {
        return -1 != indexOf(value);
    }

    public int indexOf(final @NonNull GuidValue value)
    {
        return indexOf(value, 0);
    }

    public int indexOf(final @NonNull GuidValue value, int startIndex)
    {
        return getUntypedList().indexOf(value, startIndex);
    }

    public void insertAll(int index, final @NonNull GuidValueList other_)
    {
        getUntypedList().insertAll(index, other_.getUntypedList());
    }

    public void insertAt(int index, final @NonNull GuidValue value)
    {
        getUntypedList().insertAt(index, value);
    }

    public @Override @NonNull Iterator<GuidValue> iterator()
    {
        return toGeneric().iterator();
    }

    public @NonNull GuidValue last()
    {
        return Any_as_data_GuidValue.cast(getUntypedList().last());
    }

    public int lastIndexOf(final @NonNull GuidValue value)
    {
        return lastIndexOf(value, Integer.MAX_VALUE);
    }
     
    public int lastIndexOf(final @NonNull GuidValue value, int startIndex)
    {
        return getUntypedList().lastIndexOf(value, startIndex);
    }
     
    public void set(int index, final @NonNull GuidValue value)
    {
        getUntypedList().set(index, value);
    }

    /**
     * Copies, in order, only the items that are GuidValue instances, and sets replaced when any
     * item was dropped before linking the new list to the source with shareWith. Example: a source
     * holding a GuidValue, a string and another GuidValue gives a two-item list with replaced
     * true.
     */
    public static @NonNull GuidValueList share(final @NonNull ListBase source)
    {
        UntypedList _list = source.getUntypedList();
        int count = _list.length();
        GuidValueList _shared = new GuidValueList(count);
        boolean replaced = false;
        for (int i = 0; i < count; ++i) {
            Object item = _list.get(i);
            if (item instanceof GuidValue)
                _shared.add((GuidValue)item);
            else
                replaced = true;
        }
        _shared.shareWith(source, replaced);
        return _shared;
    }

    public @NonNull GuidValue single()
    {
        return Any_as_data_GuidValue.cast(getUntypedList().single());
    }
    
    /**
     * Passes Integer.MAX_VALUE as the end index, which the two-argument slice hands to endRange.
     */
    public @NonNull GuidValueList slice(int fromIndex)
    {
        return slice(fromIndex, Integer.MAX_VALUE);
    }
    
    /**
     * startRange and endRange turn the requested bounds into indices of this list; the new list is
     * sized to their difference and filled by addRange, so adding to or removing from it leaves
     * this list unchanged.
     */
    public @NonNull GuidValueList slice(int fromIndex, int toIndex)
    {
        UntypedList _list = getUntypedList();
        int fi = _list.startRange(fromIndex);
        int ti = _list.endRange(toIndex);
        GuidValueList _sliced = new GuidValueList(ti - fi);
        _sliced.getUntypedList().addRange(_list, fi, ti);
        return _sliced;
    }
    
    /**
     * Shares the items into a DataValueList tagged with GUID_VALUE as item type.
     */
    public @Override @Nullable ListBase toDynamic()
    {
        return DataValueList.share(this).withItemType(BasicType.GUID_VALUE);
    }
    
    /**
     * Returns a GenericList over this list; iterator goes through the same view.
     */
    public @NonNull List<GuidValue> toGeneric()
    {
        return new GenericList<GuidValue>(this);
    }

    static
    {
        // Built with Integer.MIN_VALUE as capacity, passed straight to ListBase.
        empty = new GuidValueList(Integer.MIN_VALUE);
    }
}
