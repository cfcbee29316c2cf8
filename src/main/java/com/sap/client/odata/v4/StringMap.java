package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.EmptyMapFromString;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.MapFromString;
import com.sap.client.odata.v4.core.MapIteratorFromString;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.core.UntypedMap;

import java.util.Iterator;
import java.util.List;

/**
A map with string keys and string values.

@see MapBase
*/
public class StringMap
    extends MapBase
{
    // @classes
    public static class Entry
    {
        // @properties / Instance
        public @NonNull String getKey()
        {
            return this.key;
        }

        public @NonNull String getValue()
        {
            return this.value;
        }

        public void setKey(final @NonNull String newKey)
        {
            this.key = newKey;
        }

        public void setValue(final @NonNull String newValue)
        {
            this.value = newValue;
        }

        /**
         * Key and value start as "", so the getters never return null on a new Entry.
         */
        private @NonNull String key = "";

        private @NonNull String value = "";

    } // class Entry

    /**
     * Unlike StringList, entries are stored as the Entry objects themselves, not wrapped. get,
     * first, last and single cast them back with Any_as_data_StringMap_Entry.
     */
    public static class EntryList
        extends ListBase
        implements Iterable<StringMap.Entry>
    {
        public EntryList()
        {
            // With no capacity given, the list starts with room for four entries.
            this(4);
        }

        public EntryList(final int capacity)
        {
            super(capacity);
        }

        public void add(final @NonNull StringMap.Entry data)
        {
            final UntypedList untypedList = this.getUntypedList();
            untypedList.add(validate(data));
        }

        public void addAll(final @NonNull EntryList list)
        {
            final UntypedList untypedList = this.getUntypedList();
            final UntypedList addUntypedList = list.getUntypedList();
            untypedList.addAll(addUntypedList);
        }

        public @NonNull EntryList addThis(final @NonNull StringMap.Entry data)
        {
            this.add(data);
            return this;
        }

        public @NonNull EntryList copy()
        {
            return this.slice(0);
        }

        public @NonNull Entry first()
        {
            final UntypedList fistUntypedList = this.getUntypedList();
            final Object fistUntyped = fistUntypedList.first();
            return Any_as_data_StringMap_Entry.cast(fistUntyped);
        }

        public static @NonNull EntryList from(final @NonNull List<Entry> list)
        {
            final GenericList<Entry> internalList = new GenericList<Entry>(list);
            final ListBase anyList = internalList.toAnyList();
            return EntryList.share(anyList);
        }

        public @NonNull Entry get(final int position)
        {
            final UntypedList untypedList = this.getUntypedList();
            final Object untyped = untypedList.get(position);
            return Any_as_data_StringMap_Entry.cast(untyped);
        }

        public boolean includes(final @NonNull Entry data)
        {
            return this.indexOf(data) != -1;
        }

        public int indexOf(final @NonNull Entry data)
        {
            return this.indexOf(data, 0);
        }

        public int indexOf(final @NonNull Entry data, final int startFrom)
        {
            final UntypedList untypedList = this.getUntypedList();
            // Entry defines no equals of its own, so two entries with the same key and value are
            // distinct objects to any equals-based search.
            return untypedList.indexOf(data, startFrom);
        }

        public void insertAll(final int before, final @NonNull EntryList list)
        {
            final UntypedList untypedList = this.getUntypedList();
            final UntypedList insertUntypedList = list.getUntypedList();
            untypedList.insertAll(before, insertUntypedList);
        }

        public void insertAt(final int before, final @NonNull Entry data)
        {
            final UntypedList untypedList = this.getUntypedList();
            untypedList.insertAt(before, data);
        }

        @Override
        public @NonNull Iterator<Entry> iterator()
        {
            return this.toGeneric().iterator();
        }

        public @NonNull Entry last()
        {
            final UntypedList untypedList = this.getUntypedList();
            final Object lastUntyped = untypedList.last();
            return Any_as_data_StringMap_Entry.cast(lastUntyped);
        }

        public int lastIndexOf(final @NonNull Entry data)
        {
            return this.lastIndexOf(data, Integer.MAX_VALUE);
        }

        public int lastIndexOf(final @NonNull Entry data, final int startFrom)
        {
            final UntypedList untypedList = this.getUntypedList();
            return untypedList.lastIndexOf(data, startFrom);
        }

        public void set(final int position, final @NonNull Entry data)
        {
            final UntypedList untypedList = this.getUntypedList();
            untypedList.set(position, data);
        }

        public static @NonNull EntryList share(final @NonNull ListBase list)
        {
            final UntypedList untypedList = list.getUntypedList();
            final int length = untypedList.length();
            final EntryList result = new EntryList(length);
            // Set when the source list holds items that are not entries.
            boolean isDynamic = false;
            for(int i = 0; i < length; i++){
                final Object value = untypedList.get(i);
                // Items of the source that are not Entry objects are skipped, and isDynamic
                // records that they were skipped.
                if(value instanceof Entry){
                    result.add((StringMap.Entry)value);
                } else {
                    isDynamic = true;
                }
            }
            result.shareWith(list, isDynamic);
            return result;
        }

        public @NonNull Entry single()
        {
            final UntypedList singleUntypedList = this.getUntypedList();
            final Object singleUntyped = singleUntypedList.single();
            return Any_as_data_StringMap_Entry.cast(singleUntyped);
        }

        public @NonNull EntryList slice(final int from)
        {
            return this.slice(from, Integer.MAX_VALUE);
        }

        public @NonNull EntryList slice(final int from, final int until)
        {
            final UntypedList untypedList = this.getUntypedList();
            final int startIndex = untypedList.startRange(from);
            final int endIndex = untypedList.endRange(until);
            final int rangeLength = endIndex - startIndex;
            final EntryList result = new EntryList(rangeLength);
            final UntypedList resultList = result.getUntypedList();
            resultList.addRange(untypedList, startIndex, endIndex);
            return result;
        }

        public @NonNull List<Entry> toGeneric()
        {
            return new GenericList<Entry>(this);
        }

        public static final @NonNull EntryList empty = new EntryList(Integer.MIN_VALUE);

    } // class EntryList

    // @constructors
    public StringMap()
    {
        // With no capacity given, the map starts with room for 16 pairs.
        this(16);
    }

    /**
    Creates an empty map.

    @param capacity The initial capacity for the map.

    @see empty for an empty static map
    */
    public StringMap(final int capacity)
    {
        // Integer.MIN_VALUE selects the EmptyMapFromString variant used by StringMap.empty. Any
        // other capacity gives a normal MapFromString.
        if (capacity == Integer.MIN_VALUE) {
            final EmptyMapFromString emptyMap = new EmptyMapFromString();
            // The empty map is converted to MapFromString so that it fits the same field as a
            // normal map.
            this.setUntyped(Any_as_core_MapFromString.cast(emptyMap));
        } else {
            this.setUntyped(new MapFromString(capacity));
        }
    }

    // @members
    /**
    Deletes the key-value pair with a given key. If the map contains
    no pair with the key, the map is not altered.
    */
    public boolean delete(final @NonNull String key)
    {
        final MapFromString untypedMap = this.getUntyped();
        // Returns whether a pair was deleted. A missing key returns false and leaves the map
        // unchanged.
        return untypedMap.deleteWithString(key);
    }

    /**
    Returns the key-value pairs of the map as an entry list.
    */
    public @NonNull EntryList entries()
    {
        // The capacity is the map size, so the list needs no growth. Entries come in the
        // iterator's order, not sorted. See sortedEntries for sorted order.
        final EntryList result = new EntryList(this.getUntyped().size());
        final MapFromString untyped = this.getUntyped();
        final MapIteratorFromString iterator = untyped.iteratorFromString();
        // next() must succeed before getKey or getValue is read, and returns false once the pairs
        // are exhausted.
        while(iterator.next()){
            final @NonNull String key = iterator.getKey();
            final @NonNull String value = StringValue.unwrap(iterator.getValue());
            // createEntry takes the value first and the key second. Swapping these arguments would
            // silently swap the two fields.
            result.add(createEntry(value, key));
        }
        return result;
    }

    /**
    Returns the value with the given `key`. If the map contains no
    matching key-value pair, the function returns null.
    */
    public @Nullable String get(final @NonNull String key)
    {
        final MapFromString untypedMap = this.getUntyped();
        final Object untypedObject = untypedMap.getWithString(key);
        // Stored values are never null, because set wraps them with StringValue.of, which throws
        // on null. So null here means only that the key is absent.
        if(untypedObject != null) {
            return StringValue.unwrap(untypedObject);
        } else {
            return null;
        }
    }

    /**
    Returns the value with a given `key` and assumes that there is a
    matching key-value pair.
    */
    public @NonNull String getRequired(final @NonNull String key)
    {
        final MapFromString untypedMap = this.getUntyped();
        // No null check is done here. A missing key is left to getRequiredWithString.
        final Object untypedObject = untypedMap.getRequiredWithString(key);
        return StringValue.unwrap(untypedObject);
    }

    /**
    Returns the underlying untyped map.
    */
    @Override
    public @NonNull UntypedMap getUntypedMap()
    {
        return this.getUntyped();
    }

    /**
    Checks if the map contains a matching key-value pair.
    */
    public boolean has(final @NonNull String key)
    {
        final MapFromString untypedMap = this.getUntyped();
        return untypedMap.hasWithString(key);
    }

    /**
    Returns the inverted map.
    */
    public @NonNull StringMap inverse()
    {
        return Map_invert_StringMap_StringMap.call(this);
    }

    /**
    Collects all keys of the map and returns them as a list.

    @see values
    @see entries
    */
    public @NonNull StringList keys()
    {
        final StringList result = new StringList(this.size());
        this.getUntyped().copyKeysTo(result.getUntypedList());
        return result;
    }

    /**
    Sets the value with a given `key`.

    @see values
    @see entries
    */
    public void set(final @NonNull String key, final @NonNull String value)
    {
        final MapFromString untypedMap = this.getUntyped();
        // StringValue.of throws a UsageException if value is null, so null values never reach the
        // map.
        untypedMap.setWithString(key, StringValue.of(value));
    }

    /**
    Sets the value with a given `key` and returns the map.

    @see values
    @see entries
    */
    public @NonNull StringMap setThis(final @NonNull String key, final @NonNull String value)
    {
        final MapFromString untypedMap = this.getUntyped();
        untypedMap.setWithString(key, StringValue.of(value));
        return this;
    }

    private void setUntyped(final @NonNull MapFromString value)
    {
        this.untyped = value;
    }

    /**
    Returns the key-value pairs of the map as a sorted entry list.

    @see entries
    @see keys
    @see sortedValues
    */
    public @NonNull EntryList sortedEntries()
    {
        return Map_sortedEntries_StringMap.call(this);
    }

    /**
    Returns the keys of the map as a sorted list.

    @see sortedValues
    @see sortedEntries
    @see keys
    */
    public @NonNull StringList sortedKeys()
    {
        return Map_sortedKeys_StringMap.call(this);
    }

    /**
    Returns the values of the map as a sorted list.

    @see sortedEntries
    @see values
    @see sortedKeys
    */
    public @NonNull StringList sortedValues()
    {
        return Map_sortedValues_StringMap.call(this);
    }

    /**
    Collects all values of the map.
    */
    public @NonNull StringList values()
    {
        final StringList result = new StringList(this.size());
        this.getUntyped().copyValuesTo(result.getUntypedList());
        return result;
    }

    private static @NonNull StringMap.Entry createEntry(final @NonNull String value, final @NonNull String key){
        final StringMap.Entry entry = new StringMap.Entry();
        entry.setValue(value);
        entry.setKey(key);
        return entry;
    }

    // @properties / Instance
    private @NonNull MapFromString getUntyped()
    {
        // untyped is assigned only by the constructor. Every accessor reads it through this
        // CheckProperty.isDefined check.
        return CheckProperty.isDefined(this, "_untyped", this.untyped);
    }

    private @NonNull MapFromString untyped;

    // @properties / Static
    public static final @NonNull StringMap empty = new StringMap(Integer.MIN_VALUE);

}
