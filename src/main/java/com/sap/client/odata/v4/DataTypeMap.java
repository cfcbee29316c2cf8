/*
 * Keeps DataType values under string keys in a MapFromString, with this class adding the cast back
 * to DataType on every read. The backing map is chosen once in the constructor, and every accessor
 * reaches it through get_untyped. entries, keys and values each fill a new list sized by size(),
 * and the nested Entry and EntryList types carry the pairs that entries produces; EntryList
 * repeats the DataTypeList API for entries.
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

public class DataTypeMap extends MapBase {

    /**
     * Integer.MIN_VALUE makes the constructor install an EmptyMapFromString instead of a sized
     * MapFromString.
     */
    @NonNull
    @NotNull
    public static final DataTypeMap empty = new DataTypeMap(Integer.MIN_VALUE);


    @NonNull
    @NotNull
    private static Entry newEntry(@NonNull @NotNull DataType value, @NonNull @NotNull String key) {
        DataTypeMap.Entry entry = new Entry();
        entry.setValue(value);
        entry.setKey(key);
        return entry;
    }


    public DataTypeMap() {
        this(16);
    }

    public DataTypeMap(int capacity) {
        // Only the exact value Integer.MIN_VALUE selects the empty map; every other capacity, zero
        // or negative included, is passed to new MapFromString.
        set_untyped((capacity == Integer.MIN_VALUE) ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity));
    }


    public boolean delete(@NonNull @NotNull String property) {
        return get_untyped().deleteWithString(property);
    }

    @NonNull
    @NotNull
    public EntryList entries() {
        // Sized to the current entry count; the iterator's next() both advances and reports
        // whether a pair remains, so getKey and getValue are read only after it returns true.
        EntryList entries = new EntryList(get_untyped().size());
        MapIteratorFromString iterator = get_untyped().iteratorFromString();
        while (iterator.next()) {
            String key = iterator.getKey();
            DataType value = Any_as_data_DataType.cast(iterator.getValue());
            entries.add(newEntry(value, key));
        }
        return entries;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public DataType get(@NonNull @NotNull String property) {
        Object obj = get_untyped().getWithString(property);
        // A key with no value (a null lookup) returns null without the cast; use getRequired when
        // absence should fail.
        return (obj != null) ? Any_as_data_DataType.cast(obj) : null;
    }

    @NonNull
    @NotNull
    public DataType getRequired(@NonNull @NotNull String property) {
        // Leaves missing-key handling to getRequiredWithString and only casts its result.
        return Any_as_data_DataType.cast(get_untyped().getRequiredWithString(property));
    }

    @NonNull
    @NotNull
    public UntypedMap getUntypedMap() {
        return get_untyped();
    }

    public boolean has(@NonNull @NotNull String property) {
        return get_untyped().hasWithString(property);
    }

    @NonNull
    @NotNull
    public StringList keys() {
        StringList keys = new StringList(size());
        // Fills a fresh StringList, sized to size(), from the backing map's keys.
        get_untyped().copyKeysTo(keys.getUntypedList());
        return keys;
    }

    public void set(@NonNull @NotNull String property, @NonNull @NotNull DataType value) {
        get_untyped().setWithString(property, value);
    }

    @NonNull
    @NotNull
    public DataTypeMap setThis(@NonNull @NotNull String property, @NonNull @NotNull DataType value) {
        // Same store as set, returning this so calls can be chained, e.g. map.setThis("a",
        // t1).setThis("b", t2).
        get_untyped().setWithString(property, value); return this;
    }

    @NonNull
    @NotNull
    public DataTypeList values() {
        DataTypeList values = new DataTypeList(size());
        // Values land in a new DataTypeList via copyValuesTo, bypassing that list's add and its
        // validate step.
        get_untyped().copyValuesTo(values.getUntypedList());
        return values;
    }


    private void set_untyped(@NonNull @NotNull MapFromString value) {
        this._untyped_ = value;
    }

    @NonNull
    @NotNull
    private MapFromString get_untyped() {
        // Every accessor reads the map through CheckProperty.isDefined under the label "_untyped"
        // rather than from the field directly.
        return CheckProperty.isDefined(this, "_untyped", _untyped_);
    }

    @NonNull
    @NotNull
    private MapFromString _untyped_;


    /**
     * One key and value pair as produced by entries, independent of the map it came from.
     */
    public static class Entry {

        @NonNull
        @NotNull
        public String getKey() {
            return this.key_;
        }

        @NonNull
        @NotNull
        public DataType getValue() {
            // The value has no default, so this check under the label "value" covers an entry
            // whose value was never set; the key defaults to the empty string instead.
            return CheckProperty.isDefined(this, "value", this.value_);
        }


        public void setKey(@NonNull @NotNull String value) {
            this.key_ = value;
        }

        public void setValue(@NonNull @NotNull DataType value) {
            this.value_ = value;
        }


        @NonNull
        @NotNull
        private String key_ = "";

        @NonNull
        @NotNull
        private DataType value_;

    }

    /**
     * Typed list of Entry objects over ListBase, with the same operations and element checks as
     * DataTypeList.
     */
    public static class EntryList extends ListBase implements Iterable<Entry> {

        @NonNull
        @NotNull
        public static final EntryList empty = new EntryList(Integer.MIN_VALUE);


        public EntryList() {
            this(4);
        }

        public EntryList(int capacity) {
            super(capacity);
        }


        public void add(@NonNull @NotNull Entry value) {
            // Runs validate before storing, as DataTypeList.add does; insertAt and set store
            // directly.
            getUntypedList().add(validate(value));
        }

        public void addAll(@NonNull @NotNull EntryList other) {
            getUntypedList().addAll(other.getUntypedList());
        }

        @NonNull
        @NotNull
        public EntryList addThis(@NonNull @NotNull Entry value) {
            add(value); return this;
        }

        @NonNull
        @NotNull
        public EntryList copy() {
            return slice(0);
        }

        @NonNull
        @NotNull
        public Entry first() {
            return Any_as_data_DataTypeMap_Entry.cast(getUntypedList().first());
        }

        @NonNull
        @NotNull
        public static EntryList from(@NonNull @NotNull List<Entry> other) {
            // Routes the java.util.List through share, so each element is checked for being an
            // Entry.
            return share(new GenericList<Entry>(other).toAnyList());
        }

        @NonNull
        @NotNull
        public Entry get(int i) {
            return Any_as_data_DataTypeMap_Entry.cast(getUntypedList().get(i));
        }

        public boolean includes(@NonNull @NotNull Entry searchElement) {
            return this.indexOf(searchElement) != -1;
        }

        public int indexOf(@NonNull @NotNull Entry searchElement) {
            return indexOf(searchElement, 0);
        }

        public int indexOf(@NonNull @NotNull Entry searchElement, int fromIndex) {
            return getUntypedList().indexOf(searchElement, fromIndex);
        }

        public void insertAll(int index, @NonNull @NotNull EntryList other) {
            getUntypedList().insertAll(index, other.getUntypedList());
        }

        public void insertAt(int index, @NonNull @NotNull Entry value) {
            getUntypedList().insertAt(index, value);
        }

        @NonNull
        @NotNull
        public Iterator<Entry> iterator() {
            return this.toGeneric().iterator();
        }

        @NonNull
        @NotNull
        public Entry last() {
            return Any_as_data_DataTypeMap_Entry.cast(getUntypedList().last());
        }

        public int lastIndexOf(@NonNull @NotNull Entry searchElement) {
            return this.lastIndexOf(searchElement, Integer.MAX_VALUE);
        }

        public int lastIndexOf(@NonNull @NotNull Entry searchElement, int fromIndex) {
            return getUntypedList().lastIndexOf(searchElement, fromIndex);
        }

        public void set(int i, @NonNull @NotNull Entry value) {
            getUntypedList().set(i, value);
        }

        @NonNull
        @NotNull
        public static EntryList share(@NonNull @NotNull ListBase other) {
            UntypedList otherList = other.getUntypedList();

            // Copies Entry elements one by one and only flags any other object, passing that flag
            // to shareWith with the source list.
            int n = otherList.length();
            EntryList newList = new EntryList(n);
            boolean invalidFound = false;
            for (int i = 0; i < n; ++i) {
                Object obj = otherList.get(i);
                if (obj instanceof Entry) {
                    Entry v = (Entry) obj;
                    newList.add(v);
                } else {
                    invalidFound = true;
                }
            }

            newList.shareWith(other, invalidFound);
            return newList;
        }

        @NonNull
        @NotNull
        public Entry single() {
            return Any_as_data_DataTypeMap_Entry.cast(getUntypedList().single());
        }

        @NonNull
        @NotNull
        public EntryList slice(int start) {
            return slice(start, Integer.MAX_VALUE);
        }

        @NonNull
        @NotNull
        public EntryList slice(int start, int end) {
            UntypedList otherList = getUntypedList();
            start = otherList.startRange(start);
            // Start and end are normalized before end - start gives the capacity, so copy, which
            // calls slice(0), spans the whole list.
            end = otherList.endRange(end);

            EntryList newList = new EntryList(end - start);
            newList.getUntypedList().addRange(otherList, start, end);
            return newList;
        }

        @NonNull
        @NotNull
        public List<Entry> toGeneric() {
            // Iteration goes through this GenericList view, which iterator uses.
            return new GenericList<Entry>(this);
        }

    }

}
