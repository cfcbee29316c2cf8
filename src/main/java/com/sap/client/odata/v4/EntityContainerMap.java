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

import org.jetbrains.annotations.NotNull;

/** A map from strings to entity containers. */
public class EntityContainerMap extends MapBase
{
    /** Create an entity container map with some default capacity (16). */
    public EntityContainerMap()
    {
        // The default capacity of 16 only sizes the initial storage. It does not limit the number
        // of entries.
        this(16);
    }

    /** Create a entity container map with the specified capacity (number of entity containers that can be included before reallocation is required). */
    public EntityContainerMap(int capacity)
    {
        // Integer.MIN_VALUE selects an EmptyMapFromString, which is used by the static empty
        // instance. Any other capacity creates an ordinary MapFromString of that size.
        set_untyped(capacity == Integer.MIN_VALUE
            ? Any_as_core_MapFromString.cast(new EmptyMapFromString())
            : new MapFromString(capacity));
    }

    /** Add a named entity container. (This sets the entity container in the map using the container's local name as the key.) */
    public void add(@NonNull @NotNull EntityContainer value)
    {
        set(value.getLocalName(), value);
    }

    /** Delete the entity container having the specified key. */
    public boolean delete(@NonNull @NotNull String key)
    {
        // Returns the result of deleteWithString for the key.
        return get_untyped().deleteWithString(key);
    }

    /** Create a list of map entries. */
    @NonNull
    @NotNull
    public EntryList entries()
    {
        // Builds a new list with new Entry objects, so changing the list or its entries does not
        // change the map. The entry order follows the map's iterator.
        EntryList result = new EntryList(get_untyped().size());
        MapIteratorFromString iterator = get_untyped().iteratorFromString();

        // next() advances the iterator and must be called before getKey and getValue read the
        // current pair. The loop ends when next() returns false.
        while (iterator.next())
        {
            String xk = iterator.getKey();
            EntityContainer xv = Any_as_data_EntityContainer.cast(iterator.getValue());
            // _new1 takes the value first and the key second.
            result.add(_new1(xv, xk));
        }

        return result;
    }

    /** Get the entity container having the specified key. If no such entity container exists, null is returned. */
    @Nullable
    @org.jetbrains.annotations.Nullable
    public EntityContainer get(@NonNull @NotNull String key)
    {
        Object untypedValue = get_untyped().getWithString(key);
        // A missing key gives null here. getRequired goes to getRequiredWithString and skips this
        // null check.
        if (untypedValue == null) return null;
        return Any_as_data_EntityContainer.cast(untypedValue);
    }

    /** Get a required named EntityContainer. */
    @NonNull
    @NotNull
    public EntityContainer getRequired(@NonNull @NotNull String key)
    {
        return Any_as_data_EntityContainer.cast(get_untyped().getRequiredWithString(key));
    }

    /** Get the untyped map that this entity container map uses internally. */
    @Override
    @NonNull
    @NotNull
    public UntypedMap getUntypedMap()
    {
        return get_untyped();
    }

    /** Check if the map has the specified key. */
    public boolean has(@NonNull @NotNull String key)
    {
        return get_untyped().hasWithString(key);
    }

    /** Create a list of keys. */
    @NonNull
    @NotNull
    public StringList keys()
    {
        // Returns a snapshot of the keys taken at the time of the call. Later map changes do not
        // show up in it.
        StringList result = new StringList(size());
        get_untyped().copyKeysTo(result.getUntypedList());
        return result;
    }

    /** Set the specified key to have the specified entity container. */
    public void set(@NonNull @NotNull String key, @NonNull @NotNull EntityContainer entityContainer)
    {
        // The key may differ from the container's local name. Only add derives the key from
        // getLocalName.
        get_untyped().setWithString(key, entityContainer);
    }

    /** Set the specified key to have the specified entity container and return this map to support chaining of call sequences. */
    @NonNull
    @NotNull
    public EntityContainerMap setThis(@NonNull @NotNull String key, @NonNull @NotNull EntityContainer entityContainer)
    {
        // Behaves like set but returns this map, so calls can be chained.
        get_untyped().setWithString(key, entityContainer);
        return this;
    }

    /** Create a sorted list of map entries. */
    @NonNull
    @NotNull
    public EntryList sortedEntries()
    {
        return Map_sortedEntries_EntityContainerMap.call(this);
    }

    /** Create a sorted list of keys. */
    @NonNull
    @NotNull
    public StringList sortedKeys()
    {
        return Map_sortedKeys_EntityContainerMap.call(this);
    }

    /** Create a sorted list of values. */
    @NonNull
    @NotNull
    public EntityContainerList sortedValues()
    {
        return Map_sortedValues_EntityContainerMap.call(this);
    }

    /** Create a list of values. */
    @NonNull
    @NotNull
    public EntityContainerList values()
    {
        // Returns a snapshot of the values in a new list, sized from the current map size.
        EntityContainerList result = new EntityContainerList(size());
        get_untyped().copyValuesTo(result.getUntypedList());
        return result;
    }

    /**
     * This shared instance is backed by an EmptyMapFromString because of the Integer.MIN_VALUE
     * capacity.
     */
    public static final @NonNull @NotNull EntityContainerMap empty = new EntityContainerMap(Integer.MIN_VALUE);

    /**
     * A key and value pair produced by entries. The key starts empty, and the value must be set
     * before getValue is called.
     */
    public static class Entry
    {
        /** The key. */
        @NonNull
        @NotNull
        public String getKey()
        {
            return key_;
        }

        /** The value. */
        @NonNull
        @NotNull
        public EntityContainer getValue()
        {
            // Throws until setValue has been called, because value_ has no initial value.
            return CheckProperty.isDefined(this, "value", value_);
        }

        /** The key. */
        public void setKey(@NonNull @NotNull String key)
        {
            key_ = key;
        }

        /** The value. */
        public void setValue(@NonNull @NotNull EntityContainer value)
        {
            value_ = value;
        }

        @NonNull
        @NotNull
        private String key_ = "";

        @NonNull
        @NotNull
        private EntityContainer value_;
    }

    /** A list of map entries (pairs). */
    public static class EntryList extends ListBase implements Iterable<Entry>
    {
        /** Create an entity container map entry list with some default capacity (4). */
        public EntryList()
        {
            // The default capacity of 4 only sizes the initial storage.
            this(4);
        }

        /** Create an entity container map entry list with the specified capacity (number of entries that can be included before reallocation is required). */
        public EntryList(int capacity)
        {
            super(capacity);
        }

        /** Add a list entry. */
        public void add(@NonNull @NotNull Entry value)
        {
            // Only add passes the entry through validate. insertAt, insertAll and set do not.
            getUntypedList().add(validate(value));
        }

        /** Add a list of list entries. */
        public void addAll(@NonNull @NotNull EntryList values)
        {
            getUntypedList().addAll(values.getUntypedList());
        }

        /** Add a list entry to this entry list, and return this list to support chaining of call sequences. */
        @NonNull
        @NotNull
        public EntryList addThis(@NonNull @NotNull Entry value)
        {
            add(value);
            return this;
        }

        /** Create a copy of this list, including a copy of the underlying data. */
        @NonNull
        @NotNull
        public EntryList copy()
        {
            return slice(0);
        }

        /** Get the first list entry from the list. */
        @NonNull
        @NotNull
        public Entry first()
        {
            return Any_as_data_EntityContainerMap_Entry.cast(getUntypedList().first());
        }

        /** Create a shared entry list from a generic list. */
        @NonNull
        @NotNull
        public static EntryList from(@NonNull @NotNull List<Entry> xlist)
        {
            return share(new GenericList<Entry>(xlist).toAnyList());
        }

        /** Get the list entry at a particular index of the list. The index must be between zero and the number of list entries less one. */
        @NonNull
        @NotNull
        public Entry get(int index)
        {
            return Any_as_data_EntityContainerMap_Entry.cast(getUntypedList().get(index));
        }

        /** Check if this list includes a list entry. */
        public boolean includes(@NonNull @NotNull Entry value)
        {
            return indexOf(value) != -1;
        }

        /** Get the index of a list entry in the list (by searching forward from the beginning of the list). Returns -1 if no such index exists. */
        public int indexOf(@NonNull @NotNull Entry value)
        {
            return indexOf(value, 0);
        }

        /** Get the index of a list entry in the list (by searching forward from the specified index). Returns -1 if no such index exists. */
        public int indexOf(@NonNull @NotNull Entry value, int index)
        {
            return getUntypedList().indexOf(value, index);
        }

        /** Insert all list entries from a list into this list, at the specified index. */
        public void insertAll(int index, @NonNull @NotNull EntryList values)
        {
            getUntypedList().insertAll(index, values.getUntypedList());
        }

        /** Insert a list entry into the list, so that it falls in the specified position. */
        public void insertAt(int index, @NonNull @NotNull Entry value)
        {
            getUntypedList().insertAt(index, value);
        }

        /** Create an iterator for list entries in the list, supporting its 'for' statement. */
        @Override
        @NonNull
        @NotNull
        public Iterator<Entry> iterator()
        {
            return toGeneric().iterator();
        }

        /** Get the last list entry from the list. */
        @NonNull
        @NotNull
        public Entry last()
        {
            return Any_as_data_EntityContainerMap_Entry.cast(getUntypedList().last());
        }

        /** Get the last index of a list entry in the list (by searching backwards from the end of the list). Returns -1 if no such index exists. */
        public int lastIndexOf(@NonNull @NotNull Entry value)
        {
            return lastIndexOf(value, Integer.MAX_VALUE);
        }

        /** Get the last index of a list entry in the list (by searching backwards from the specified index). Returns -1 if no such index exists. */
        public int lastIndexOf(@NonNull @NotNull Entry value, int index)
        {
            return getUntypedList().lastIndexOf(value, index);
        }

        /** Set the list entry at a particular index of the list. The index must be between zero and the number of list entries less one. */
        public void set(int index, @NonNull @NotNull Entry value)
        {
            getUntypedList().set(index, value);
        }

        /** Create a shared list entry list from an underlying list (of ANY objects). */
        @NonNull
        @NotNull
        public static EntryList share(@NonNull @NotNull ListBase inner)
        {
            // Only elements that are Entry instances are copied into the result. Any other element
            // is left out and sets the unshared flag passed to shareWith.
            UntypedList untypedList = inner.getUntypedList();
            int length = untypedList.length();
            EntryList result = new EntryList(length);
            boolean unshared = false;

            for (int i = 0; i < length; i++)
            {
                Object value = untypedList.get(i);

                if (value instanceof Entry)
                {
                    result.add((Entry) value);
                }
                else
                {
                    unshared = true;
                }
            }

            result.shareWith(inner, unshared);
            return result;
        }

        /** Get the single list entry from the list, if the list contains just one list entry. */
        @NonNull
        @NotNull
        public Entry single()
        {
            return Any_as_data_EntityContainerMap_Entry.cast(getUntypedList().single());
        }

        /** Create an entry list from a slice of the list entry list. The range of the slice starts at an index up to the number of list entries less one. */
        @NonNull
        @NotNull
        public EntryList slice(int startIndex)
        {
            return slice(startIndex, Integer.MAX_VALUE);
        }

        /**
         * Create an entry list from a slice of the list entry list.
         * The range of the slice starts at an index up to the number of list entries less one.
         * The range of the slice ends before a second index up to a maximum of the number of list entries.
         */
        @NonNull
        @NotNull
        public EntryList slice(int startIndex, int endIndex)
        {
            UntypedList inner = getUntypedList();
            int start = inner.startRange(startIndex);
            int end = inner.endRange(endIndex);
            // The capacity equals end minus start, which is the exact number of entries copied.
            EntryList result = new EntryList(end - start);
            result.getUntypedList().addRange(inner, start, end);
            return result;
        }

        /** Create a generic list of list entries. */
        @NonNull
        @NotNull
        public List<Entry> toGeneric()
        {
            return new GenericList<Entry>(this);
        }

        /**
         * This shared empty entry list uses the Integer.MIN_VALUE capacity, like the other empty
         * instances.
         */
        public static final @NonNull @NotNull EntryList empty = new EntryList(Integer.MIN_VALUE);
    }

    @NonNull
    @NotNull
    private MapFromString get_untyped()
    {
        // Both constructors assign _untyped_ through set_untyped, so this check passes on any
        // constructed map.
        return CheckProperty.isDefined(this, "_untyped", _untyped_);
    }

    @NonNull
    @NotNull
    private static Entry _new1(@NonNull @NotNull EntityContainer value, @NonNull @NotNull String key)
    {
        Entry instance = new Entry();
        instance.setValue(value); instance.setKey(key); return instance;
    }

    private void set_untyped(@NonNull @NotNull MapFromString value)
    {
        _untyped_ = value;
    }

    @NonNull
    @NotNull
    private MapFromString _untyped_;
}
