/*
 * Maps string keys to complex types on top of a MapFromString, and casts stored values back to
 * ComplexType when they are read. add files a type under its local name, while set and setThis
 * accept any key. entries, keys and values copy the current contents into new typed lists sized by
 * the map, and the sorted variants delegate to separate helper classes. Entry pairs one key with
 * one type, and EntryList is a typed list of entries built the same way as ComplexTypeList.
 */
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

public class ComplexTypeMap extends MapBase {
    public ComplexTypeMap() {
        this(16);
    }

    public ComplexTypeMap(int initial) {
        // Integer.MIN_VALUE selects an EmptyMapFromString instead of a sized MapFromString; the
        // static empty map is built this way.
        set_untyped(initial == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(initial));
    }

    /**
     * The key is the local name, so two types with the same local name share one key.
     */
    public void add(@NonNull ComplexType value) {
        set(value.getLocalName(), value);
    }

    public boolean delete(@NonNull String key) {
        return get_untyped().deleteWithString(key);
    }

    @NonNull
    public EntryList entries() {
        // Sizes the list by the current map size and walks the map's iterator, calling next()
        // before each read of key and value; each pair becomes a new Entry.
        int count = get_untyped().size();
        EntryList array = new EntryList(count);
        MapIteratorFromString iterator = get_untyped().iteratorFromString();
        while (iterator.next()) {
            String key = iterator.getKey();
            ComplexType value = Any_as_data_ComplexType.cast(iterator.getValue());
            array.add(newEntry(value, key));
        }
        return array;
    }

    @Nullable
    public ComplexType get(@NonNull String key) {
        // A missing key yields null without a cast; only a present value is cast to ComplexType.
        Object element = get_untyped().getWithString(key);
        if (element != null) {
            return Any_as_data_ComplexType.cast(element);
        } else {
            return null;
        }
    }

    @NonNull
    public ComplexType getRequired(@NonNull String key) {
        // Unlike get, this leaves the handling of a missing key to getRequiredWithString.
        return Any_as_data_ComplexType.cast(get_untyped().getRequiredWithString(key));
    }

    @Override
    @NonNull
    public UntypedMap getUntypedMap() {
        return get_untyped();
    }

    @NonNull
    private MapFromString get_untyped() {
        // Every access to the map goes through CheckProperty.isDefined on _untyped_.
        return CheckProperty.isDefined(this, "_untyped", _untyped_);
    }

    public boolean has(@NonNull String key) {
        return get_untyped().hasWithString(key);
    }

    @NonNull
    public StringList keys() {
        // Keys are copied straight into the new StringList's untyped storage, whose capacity comes
        // from size().
        int count = size();
        StringList array = new StringList(count);
        get_untyped().copyKeysTo(array.getUntypedList());
        return array;
    }

    public void set(@NonNull String key, @NonNull ComplexType value) {
        get_untyped().setWithString(key, value);
    }

    @NonNull
    public ComplexTypeMap setThis(@NonNull String key, @NonNull ComplexType value) {
        get_untyped().setWithString(key, value);
        return this;
    }

    private void set_untyped(@NonNull MapFromString value) {
        _untyped_ = value;
    }

    @NonNull
    public EntryList sortedEntries() {
        // Sorting is done by Map_sortedEntries_ComplexTypeMap, not here.
        return Map_sortedEntries_ComplexTypeMap.call(this);
    }

    @NonNull
    public StringList sortedKeys() {
        return Map_sortedKeys_ComplexTypeMap.call(this);
    }

    @NonNull
    public ComplexTypeList sortedValues() {
        return Map_sortedValues_ComplexTypeMap.call(this);
    }

    @NonNull
    public ComplexTypeList values() {
        // Values are copied by copyValuesTo into a list sized by size(); sortedValues gives a
        // sorted list instead.
        int count = size();
        ComplexTypeList array = new ComplexTypeList(count);
        get_untyped().copyValuesTo(array.getUntypedList());
        return array;
    }

    @NonNull
    private static Entry newEntry(@NonNull ComplexType value, @NonNull String key) {
        Entry entry = new Entry();
        entry.setValue(value);
        entry.setKey(key);
        return entry;
    }

    /**
     * Holds one key and value pair. key_ starts out non-null, so getKey needs no check, while
     * getValue checks that value_ has been set.
     */
    public static class Entry {
        @NonNull
        public String getKey() {
            return key_;
        }

        @NonNull
        public ComplexType getValue() {
            return CheckProperty.isDefined(this, "value", value_);
        }

        public void setKey(@NonNull String value) {
            key_ = value;
        }

        public void setValue(@NonNull ComplexType value) {
            value_ = value;
        }

        @NonNull private String key_ = "";
        @Nullable private ComplexType value_;
    }

    /**
     * A typed list of entries built on ListBase in the same way as ComplexTypeList, but without a
     * comparer override.
     */
    public static class EntryList extends ListBase implements Iterable<Entry> {
        public EntryList() {
            this(4);
        }

        public EntryList(int capacity) {
            super(capacity);
        }

        public void add(@NonNull Entry element) {
            getUntypedList().add(validate(element));
        }

        public void addAll(@NonNull EntryList elements) {
            getUntypedList().addAll(elements.getUntypedList());
        }

        @NonNull
        public EntryList addThis(@NonNull Entry element) {
            add(element);
            return this;
        }

        @NonNull
        public EntryList copy() {
            return slice(0);
        }

        @NonNull
        public Entry first() {
            return Any_as_data_ComplexTypeMap_Entry.cast(getUntypedList().first());
        }

        @NonNull
        public static EntryList from(@NonNull List<Entry> elements) {
            return share(new GenericList<Entry>(elements).toAnyList());
        }

        @NonNull
        public Entry get(int index) {
            return Any_as_data_ComplexTypeMap_Entry.cast(getUntypedList().get(index));
        }

        public boolean includes(@NonNull Entry element) {
            return indexOf(element) != -1;
        }

        public int indexOf(@NonNull Entry element) {
            return indexOf(element, 0);
        }

        public int indexOf(@NonNull Entry element, int fromIndex) {
            return getUntypedList().indexOf(element, fromIndex);
        }

        public void insertAll(int atIndex, @NonNull EntryList elements) {
            getUntypedList().insertAll(atIndex, elements.getUntypedList());
        }

        public void insertAt(int index, @NonNull Entry element) {
            getUntypedList().insertAt(index, element);
        }

        @NonNull
        public Iterator<Entry> iterator() {
            return toGeneric().iterator();
        }

        @NonNull
        public Entry last() {
            return Any_as_data_ComplexTypeMap_Entry.cast(getUntypedList().last());
        }

        public int lastIndexOf(@NonNull Entry element) {
            return lastIndexOf(element, Integer.MAX_VALUE);
        }

        public int lastIndexOf(@NonNull Entry element, int beforeIndex) {
            return getUntypedList().lastIndexOf(element, beforeIndex);
        }

        public void set(int index, @NonNull Entry element) {
            getUntypedList().set(index, element);
        }

        @NonNull
        public static EntryList share(@NonNull ListBase typed) {
            UntypedList untyped = typed.getUntypedList();
            // Keeps only the elements that are Entry and marks the list as inconsistent when any
            // other element is skipped, before sharing with the source.
            int count = untyped.length();
            EntryList array = new EntryList(count);
            boolean inconsistent = false;
            for (int i = 0; i < count; i++) {
                Object element = untyped.get(i);
                if (element instanceof Entry) {
                    array.add((Entry) element);
                } else {
                    inconsistent = true;
                }
            }
            array.shareWith(typed, inconsistent);
            return array;
        }

        @NonNull
        public Entry single() {
            return Any_as_data_ComplexTypeMap_Entry.cast(getUntypedList().single());
        }

        @NonNull
        public EntryList slice(int start) {
            return slice(start, Integer.MAX_VALUE);
        }

        @NonNull
        public EntryList slice(int start, int end) {
            UntypedList untyped = getUntypedList();
            // Both bounds are normalized by the untyped list, and the capacity is the span between
            // them.
            int begin = untyped.startRange(start);
            int finish = untyped.endRange(end);
            EntryList array = new EntryList(finish - begin);
            array.getUntypedList().addRange(untyped, begin, finish);
            return array;
        }

        @NonNull
        public List<Entry> toGeneric() {
            return new GenericList<Entry>(this);
        }

        /**
         * Shared empty list, built with capacity Integer.MIN_VALUE.
         */
        @NonNull
        public final static EntryList empty = new EntryList(Integer.MIN_VALUE);
    }

    /**
     * Assigned through set_untyped by the sized constructor, which the default constructor also
     * reaches, so it holds a map once construction ends.
     */
    @NonNull private MapFromString _untyped_;

    /**
     * Shared empty map, backed by an EmptyMapFromString.
     */
    @NonNull
    public final static ComplexTypeMap empty = new ComplexTypeMap(Integer.MIN_VALUE);
}
