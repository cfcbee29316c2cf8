/*
 * A string-keyed map of EnumType values built on an untyped MapFromString, with a nested Entry
 * pair type and a typed EntryList. Every typed accessor reaches the single _untyped_ field through
 * get_untyped and casts stored objects back to EnumType on the way out. entries(), keys() and
 * values() each build a new typed list sized from the map, while the sorted variants hand the
 * whole map to separate static helpers. The shared empty instance is created by passing
 * Integer.MIN_VALUE, which selects an EmptyMapFromString instead of a MapFromString.
 */
package com.sap.client.odata.v4;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.EmptyMapFromString;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.MapFromString;
import com.sap.client.odata.v4.core.MapIteratorFromString;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.core.UntypedMap;

import java.util.Iterator;
import java.util.List;

public class EnumTypeMap extends MapBase
{
    public EnumTypeMap()
    {
        // Delegates with a starting capacity of 16.
        this(16);
    }

    public EnumTypeMap(int initialCapacity)
    {
        // Integer.MIN_VALUE is a sentinel, not a capacity: the static empty instance passes it,
        // and it selects EmptyMapFromString; any other number goes to MapFromString as its
        // capacity.
        set_untyped(initialCapacity == Integer.MIN_VALUE
            ? Any_as_core_MapFromString.cast(new EmptyMapFromString())
            : new MapFromString(initialCapacity));
    }

    /**
     * The key here is always the value's local name; set takes an explicit key, which need not
     * match that name.
     */
    public void add(/*not-null*/ EnumType value)
    {
        set(value.getLocalName(), value);
    }

    public boolean delete(/*not-null*/ String key)
    {
        return get_untyped().deleteWithString(key);
    }

    /*not-null*/ public EntryList entries()
    {
        // The result is presized to the map's current size, one Entry per key.
        EntryList result = new EntryList(get_untyped().size());

        MapIteratorFromString it = get_untyped().iteratorFromString();

        // Each step pairs the iterator's current key with its value, cast to EnumType, in a new
        // Entry; the order is whatever the iterator yields.
        while (it.next())
        {
            String key = it.getKey();
            EnumType value = Any_as_data_EnumType.cast(it.getValue());
            result.add(Entry.newEntry(value, key));
        }

        return result;
    }

    /*nullable*/ public EnumType get(/*not-null*/ String key)
    {
        final Object any = get_untyped().getWithString(key);
        // A missing key comes back as null and is returned without a cast; only a found object
        // goes through the cast.
        return any != null ? Any_as_data_EnumType.cast(any) : null;
    }

    /*not-null*/ public EnumType getRequired(/*not-null*/ String key)
    {
        // Unlike get, a missing key is left to getRequiredWithString instead of producing null.
        return Any_as_data_EnumType.cast(get_untyped().getRequiredWithString(key));
    }

    /*not-null*/ public UntypedMap getUntypedMap()
    {
        return get_untyped();
    }

    public boolean has(/*not-null*/ String key)
    {
        return get_untyped().hasWithString(key);
    }

    /*not-null*/ public StringList keys()
    {
        StringList result = new StringList(this.size());

        get_untyped().copyKeysTo(result.getUntypedList());

        return result;
    }

    public void set(/*not-null*/ String key, /*not-null*/ EnumType value)
    {
        get_untyped().setWithString(key, value);
    }

    /*not-null*/ public EnumTypeMap setThis(/*not-null*/ String key, /*not-null*/ EnumType value)
    {
        // Does the same write as set but returns this, so calls chain, as in map.setThis(a,
        // x).setThis(b, y).
        get_untyped().setWithString(key, value);
        return this;
    }

    /*not-null*/ public EntryList sortedEntries()
    {
        // Ordering is done by a separate static helper that receives this map; entries() gives
        // iterator order instead.
        return Map_sortedEntries_EnumTypeMap.call(this);
    }

    /*not-null*/ public StringList sortedKeys()
    {
        return Map_sortedKeys_EnumTypeMap.call(this);
    }

    /*not-null*/ public EnumTypeList sortedValues()
    {
        return Map_sortedValues_EnumTypeMap.call(this);
    }

    /*not-null*/ public EnumTypeList values()
    {
        // Presized like keys(), then the untyped values are copied straight into the list's
        // untyped storage.
        EnumTypeList result = new EnumTypeList(this.size());

        get_untyped().copyValuesTo(result.getUntypedList());

        return result;
    }

    /*not-null*/ private MapFromString get_untyped()
    {
        // Every accessor reads the backing map through here, so this isDefined check on _untyped_
        // guards all of them.
        return CheckProperty.isDefined(this, "_untyped", _untyped_);
    }

    private void set_untyped(/*not-null*/ MapFromString value)
    {
        _untyped_ = value;
    }

    /*not-null*/ static public final EnumTypeMap empty = new EnumTypeMap(Integer.MIN_VALUE);

    /*not-null*/ private MapFromString _untyped_;

    /**
     * A key/value pair made by entries(); the key starts as an empty string and the value stays
     * unset until setValue is called.
     */
    public static class Entry
    {
        /*not-null*/ public String getKey()
        {
            return this.key_;
        }

        /*not-null*/ public EnumType getValue()
        {
            // Unlike getKey, this goes through CheckProperty.isDefined because value_ has no
            // default.
            return CheckProperty.isDefined(this,"value", this.value_);
        }

        public void setKey(/*not-null*/ String key)
        {
            this.key_ = key;
        }

        public void setValue(/*not-null*/ EnumType value)
        {
            this.value_ = value;
        }

        /*not-null*/ private EnumType value_;

        /*not-null*/ private String key_ = "";

        /**
         * Private factory used by entries(); sets the value, then the key, on a fresh Entry.
         */
        static /*not-null*/ private Entry newEntry(
            /*not-null*/ EnumType value, /*not-null*/ String key)
        {
            Entry entry = new Entry();

            entry.setValue(value);
            entry.setKey(key);

            return entry;
        }
    }

    /**
     * Typed list of Entry over the untyped list held by ListBase; every read casts the stored
     * object back to Entry.
     */
    static public class EntryList extends ListBase implements Iterable<Entry>
    {
        public EntryList()
        {
            this(4);
        }

        public EntryList(int initialCapacity)
        {
            super(initialCapacity);
        }

        public void add(/*not-null*/ Entry x)
        {
            // Only add passes the element through validate; addAll, insertAt, insertAll and set
            // write to the untyped list directly.
            getUntypedList().add(validate(x));
        }

        public void addAll(/*not-null*/ EntryList list)
        {
            getUntypedList().addAll(list.getUntypedList());
        }

        /*not-null*/ public EntryList addThis(/*not-null*/ Entry x)
        {
            this.add(x);
            return this;
        }

        /*not-null*/ public EntryList copy()
        {
            // A copy is the slice from offset 0 with the open end that slice(int) supplies.
            return slice(0);
        }

        /*not-null*/ public Entry first()
        {
            return Any_as_data_EnumTypeMap_Entry.cast(getUntypedList().first());
        }

        /*not-null*/ static public EntryList from(/*not-null*/ List<Entry> list)
        {
            // Wraps the java.util list as an untyped list and filters it through share, so only
            // its Entry elements are copied in.
            return EntryList.share(new GenericList<>(list).toAnyList());
        }

        /*not-null*/ public Entry get(int index)
        {
            return Any_as_data_EnumTypeMap_Entry.cast(getUntypedList().get(index));
        }

        public boolean includes(/*not-null*/ Entry x)
        {
            return indexOf(x) != -1;
        }

        public int indexOf(/*not-null*/ Entry x)
        {
            return indexOf(x, 0);
        }

        public int indexOf(/*not-null*/ Entry x, int offset)
        {
            return getUntypedList().indexOf(x, offset);
        }

        public void insertAll(int index, /*not-null*/ EntryList list)
        {
            getUntypedList().insertAll(index, list.getUntypedList());
        }

        public void insertAt(int index, /*not-null*/ Entry x)
        {
            getUntypedList().insertAt(index, x);
        }

        /*not-null*/ public Iterator<Entry> iterator()
        {
            return this.toGeneric().iterator();
        }

        /*not-null*/ public Entry last()
        {
            return Any_as_data_EnumTypeMap_Entry.cast(getUntypedList().last());
        }

        public int lastIndexOf(/*not-null*/ Entry x)
        {
            return lastIndexOf(x, Integer.MAX_VALUE);
        }

        public int lastIndexOf(/*not-null*/ Entry x, int offset)
        {
            return getUntypedList().lastIndexOf(x, offset);
        }

        public void set(int index, /*not-null*/ Entry x)
        {
            getUntypedList().set(index, x);
        }

        /*not-null*/ static public EntryList share(/*not-null*/ ListBase list_)
        {
            UntypedList source = list_.getUntypedList();

            int size = source.length();

            EntryList result = new EntryList(size);

            boolean shouldShare = false;

            // Each Entry element is added to the new list; any other element, null included since
            // instanceof is false for null, sets shouldShare instead of being added.
            for (int k = 0; k < size; ++k)
            {
                Object x = source.get(k);

                if (x instanceof Entry)
                    result.add((Entry)x);
                else
                    shouldShare = true;
            }

            // The flag tells shareWith whether the source held anything that was not an Entry.
            result.shareWith(list_, shouldShare);

            return result;
        }

        /*not-null*/ public Entry single()
        {
            return Any_as_data_EnumTypeMap_Entry.cast(getUntypedList().single());
        }

        /*not-null*/ public EntryList slice(int startOffset)
        {
            return slice(startOffset, Integer.MAX_VALUE);
        }

        /*not-null*/ public EntryList slice(int startOffset, int endOffset)
        {
            UntypedList list = getUntypedList();

			// Both offsets are normalized by the source list before the length is taken, so the
			// new list is sized to the adjusted range; offsets 2 and 5 give a slice of length 3.
			startOffset = list.startRange(startOffset);
			endOffset = list.endRange(endOffset);

			int sliceLength = endOffset - startOffset;

			EntryList result = new EntryList(sliceLength);

            result.getUntypedList().addRange(list, startOffset, endOffset);

            return result;
        }

        /*not-null*/ public List<Entry> toGeneric()
        {
            // iterator() builds this generic view on each call and iterates through it.
            return new GenericList<>(this);
        }

        /*not-null*/ static public final EntryList empty = new EntryList(Integer.MIN_VALUE);
    }
}
