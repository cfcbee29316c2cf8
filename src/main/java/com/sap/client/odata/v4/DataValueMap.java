/*
 * Maps string keys to nullable data values, backed by a MapFromString that the constructor chooses
 * and every method reaches through get_untyped. Reads cast stored objects back to DataValue with
 * the nullable cast, writes store the value as given, and entries, keys and values copy the
 * contents out into new lists. Entry and EntryList give the key-value pairs a typed form, and
 * entries builds one Entry per mapping in the order of the map's iterator. A size of
 * Integer.MIN_VALUE selects an empty backing map, which the shared empty instance uses.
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

import org.jetbrains.annotations.NotNull;

public class DataValueMap extends MapBase {

    @Nullable
    @org.jetbrains.annotations.Nullable
    public DataValue get(@NonNull @NotNull String key) {
        // A null from getWithString is returned directly; only non-null objects go through the
        // nullable cast.
        Object value = get_untyped().getWithString(key);
        if (value != null) {
            return Any_asNullable_data_DataValue.cast(value);
        }
        return null;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public DataValue getRequired(@NonNull @NotNull String key) {
        // Unlike get, the lookup goes through getRequiredWithString, so a missing key is handled
        // by the backing map rather than by this method.
        return Any_asNullable_data_DataValue.cast(get_untyped().getRequiredWithString(key));
    }

    public void set(@NonNull @NotNull String key, @Nullable @org.jetbrains.annotations.Nullable DataValue value) {
        // Stores the value as given, null included, with no validate step like the one the lists
        // use.
        get_untyped().setWithString(key,value);
    }

    @NonNull
    @NotNull
    public DataValueMap setThis(@NonNull @NotNull String key,
            @Nullable @org.jetbrains.annotations.Nullable DataValue value) {
        // Stores the value the same way set does and returns this, so calls can be chained.
        get_untyped().setWithString(key,value);
        return this;
    }

    /**
     * Deletes the map entry that belongs to the given key.
     */
    public boolean delete(@NonNull @NotNull String key) {
        // Returns the result of the backing map's deleteWithString.
        return get_untyped().deleteWithString(key);
    }

    public boolean has(@NonNull @NotNull String key) {
        return get_untyped().hasWithString(key);
    }

    @NonNull
    @NotNull
    public EntryList entries() {
        // The list is presized to the map's size and filled in the order the iterator visits
        // mappings. Each next() that returns true moves to a mapping, which getKey and getValue
        // then read.
        EntryList entries = new EntryList(get_untyped().size());
        MapIteratorFromString iterator = get_untyped().iteratorFromString();
        while (iterator.next()) {
            String key = iterator.getKey();
            Object value = iterator.getValue();
            entries.add(createEntry(Any_asNullable_data_DataValue.cast(value),key));
        }
        return entries;
    }

    @NonNull
    @NotNull
    public StringList keys() {
        StringList keys = new StringList(this.size());
        // Keys are copied straight into the StringList's backing list, which is presized from
        // this.size().
        get_untyped().copyKeysTo(keys.getUntypedList());
        return keys;
    }

    @NonNull
    @NotNull
    public DataValueList values() {
        // Values are copied into the backing list without validate, so values stored as null by
        // set appear as null elements. The list keeps DataValueList's default type.
        DataValueList values = new DataValueList(this.size());
        get_untyped().copyValuesTo(values.getUntypedList());
        return values;
    }

    @Override
    @NonNull
    @NotNull
    public UntypedMap getUntypedMap() {
        return get_untyped();
    }

    @NonNull
    @NotNull
    private MapFromString get_untyped() {
        // Every access passes the field value to CheckProperty.isDefined under the name "_untyped"
        // and returns its result.
        return CheckProperty.isDefined(this, "_untyped", this._untyped_);
    }

    private void set_untyped(@NonNull @NotNull MapFromString new_value) {
        this._untyped_ = new_value;
    }

    /**
     * Creates a map entry with the given value and key.
     */
    @NonNull
    @NotNull
    private static Entry createEntry(@Nullable @org.jetbrains.annotations.Nullable DataValue value,
            @NonNull @NotNull String key) {
        // Takes the value before the key. Each call builds a fresh Entry, so separate calls to
        // entries share no Entry objects.
        Entry entry = new Entry();
        entry.setValue(value);
        entry.setKey(key);
        return entry;
    }

    /**
     * A mutable key-value pair detached from the map: setKey or setValue on an Entry changes only
     * the Entry.
     */
    public static class Entry {

        /// The key of a map entry.
        @NonNull
        @NotNull
        public String getKey() {
            return this.key_;
        }

        /// The key of a map entry.
        public void setKey(@NonNull @NotNull String new_value) {
            this.key_ = new_value;
        }

        /**
         * The key starts as an empty string and the value as null until the setters run.
         */
        @NonNull
        @NotNull
        private String key_ = "";

        /// The value of a map entry.
        @Nullable
        @org.jetbrains.annotations.Nullable
        public DataValue getValue() {
            return this.value_;
        }

        /// The value of a map entry.
        public void setValue(@Nullable @org.jetbrains.annotations.Nullable DataValue new_value) {
            this.value_ = new_value;
        }

        @Nullable
        @org.jetbrains.annotations.Nullable
        private DataValue value_;
    }

    /**
     * A typed list of Entry objects following the same pattern as DataValueList, without a data
     * type or link fields.
     */
    public static class EntryList extends ListBase implements Iterable<Entry> {

        public EntryList(int length) {
            super(length);
        }

        public EntryList() {
            this(4);
        }

        public void add(@NonNull @NotNull Entry entry) {
            // Runs validate from ListBase on add; set and insertAt store the entry directly.
            getUntypedList().add(validate(entry));
        }

        public void addAll(@NonNull @NotNull EntryList segment) {
            getUntypedList().addAll(segment.getUntypedList());
        }

        @NonNull
        @NotNull
        public EntryList addThis(@NonNull @NotNull Entry that) {
            add((that));
            return this;
        }

        @NonNull
        @NotNull
        public EntryList copy() {
            return slice(0);
        }

        @NonNull
        @NotNull
        public Entry first() {
            return Any_as_data_DataValueMap_Entry.cast(getUntypedList().first());
        }

        @NonNull
        @NotNull
        public static EntryList from(@NonNull @NotNull List<Entry> list) {
            // Nulls in the Java list are not Entry instances, so share drops them.
            return share(new GenericList<>(list).toAnyList());
        }

        @NonNull
        @NotNull
        public Entry get(int i) {
            return Any_as_data_DataValueMap_Entry.cast(getUntypedList().get(i));
        }

        public boolean includes(@NonNull @NotNull Entry entry) {
            return -1 != indexOf((entry));
        }

        public int indexOf(@NonNull @NotNull Entry entry) {
            return indexOf(((entry)), 0);
        }

        public int indexOf(@NonNull @NotNull Entry entry, int position) {
            return getUntypedList().indexOf((entry), position);
        }

        public void insertAll(int i, @NonNull @NotNull EntryList segment) {
            getUntypedList().insertAll(i, segment.getUntypedList());
        }

        public void insertAt(int i, @NonNull @NotNull Entry entry) {
            getUntypedList().insertAt(i, (entry));
        }

        @NonNull
        @NotNull
        @Override
        public Iterator<Entry> iterator() {
            return toGeneric().iterator();
        }

        @NonNull
        @NotNull
        public Entry last() {
            return Any_as_data_DataValueMap_Entry.cast(getUntypedList().last());
        }

        public int lastIndexOf(@NonNull @NotNull Entry entry) {
            return lastIndexOf(((entry)), Integer.MAX_VALUE);
        }

        public int lastIndexOf(@NonNull @NotNull Entry entry, int position) {
            return getUntypedList().lastIndexOf((entry), position);
        }

        public void set(int i, @NonNull @NotNull Entry entry) {
            getUntypedList().set(i, (entry));
        }

        @NonNull
        @NotNull
        public static EntryList share(@NonNull @NotNull ListBase base) {
            UntypedList items = base.getUntypedList();
            int length = items.length();
            EntryList list = new EntryList(length);
            boolean skipped = false;
            // Items that are not entries are skipped.
            for (int i = 0; i < length; i++) {
                Object item = items.get(i);
                // Only Entry instances are kept. Any other item sets skipped, which shareWith
                // receives along with the source.
                if (item instanceof Entry) {
                    list.add((Entry) item);
                } else {
                    skipped = true;
                }
            }
            list.shareWith(base, skipped);
            return list;
        }

        @NonNull
        @NotNull
        public Entry single() {
            return Any_as_data_DataValueMap_Entry.cast(getUntypedList().single());
        }

        @NonNull
        @NotNull
        public EntryList slice(int start) {
            return slice(start, Integer.MAX_VALUE);
        }

        @NonNull
        @NotNull
        public EntryList slice(int start, int end) {
            // startRange and endRange map the requested bounds to the copied range; slice(0)
            // passes Integer.MAX_VALUE as the end.
            UntypedList items = getUntypedList();
            int fromIndex = items.startRange(start);
            int toIndexExclusive = items.endRange(end);
            EntryList slice = new EntryList(toIndexExclusive - fromIndex);
            slice.getUntypedList().addRange((items), fromIndex, toIndexExclusive);
            return slice;
        }

        @NonNull
        @NotNull
        public List<Entry> toGeneric() {
            return new GenericList<Entry>(this);
        }

        /**
         * Built with Integer.MIN_VALUE as its length; one instance shared by every caller.
         */
        @NonNull
        @NotNull
        public static final EntryList empty = new EntryList(Integer.MIN_VALUE);
    }

    public DataValueMap(int initial_size) {
        // Integer.MIN_VALUE is the marker for an empty map and selects EmptyMapFromString. Any
        // other value becomes the initial size of a MapFromString; for example, DataValueMap()
        // passes 16.
        set_untyped((initial_size == Integer.MIN_VALUE) ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(initial_size));
    }

    public DataValueMap() {
        this(16);
    }

    /**
     * Set once by the constructor through set_untyped and read only through get_untyped.
     */
    @NonNull
    @NotNull
    private MapFromString _untyped_;

    /**
     * One shared instance, backed by EmptyMapFromString because its size is Integer.MIN_VALUE.
     */
    @NonNull
    @NotNull
    public static final DataValueMap empty = new DataValueMap(Integer.MIN_VALUE);
}
