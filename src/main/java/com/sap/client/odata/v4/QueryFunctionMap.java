/*
 * Maps string keys to QueryFunction values by delegating to a MapFromString held in _untyped_, and
 * casts values back through Any_as_data_QueryFunction on read. entries, keys and values copy the
 * current contents into new typed lists sized to the map. entries pairs each key with its value in
 * an Entry built by newEntry. EntryList is the typed list of those entries and is built the same
 * way as QueryFunctionList. Both the map and EntryList provide a shared empty instance.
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

public class QueryFunctionMap extends MapBase {

    public QueryFunctionMap() {
        this(16);
    }

    public QueryFunctionMap(int initialCapacity) {
        super();
        // Integer.MIN_VALUE requests the shared empty map.
        MapFromString untypedMap;
        if (Integer.MIN_VALUE == initialCapacity) {
            untypedMap = Any_as_core_MapFromString.cast(new EmptyMapFromString());
        } else {
            untypedMap = new MapFromString(initialCapacity);
        }
        // The constructor chooses the backing map once, and set_untyped is called nowhere else
        // here, so the map's kind stays fixed.
        this.set_untyped(untypedMap);
    }

    public boolean delete(@NonNull String key) {
        return this.get_untyped().deleteWithString(key);
    }

    @NonNull
    public EntryList entries() {
        // The list is presized to the map's size. The loop calls next() both to advance and as its
        // stop condition, then reads the key and value of the current position.
        EntryList result = new EntryList(this.get_untyped().size());
        for (MapIteratorFromString iter = this.get_untyped().iteratorFromString(); iter.next();) {
            String key = iter.getKey();
            result.add(QueryFunctionMap.newEntry(Any_as_data_QueryFunction.cast(iter.getValue()), key));
        }
        return result;
    }

    @Nullable
    public QueryFunction get(@NonNull String key) {
        Object value = this.get_untyped().getWithString(key);
        // A missing key yields null instead of going through the cast, since only non-null values
        // reach Any_as_data_QueryFunction.
        return (null != value) ? Any_as_data_QueryFunction.cast(value) : null;
    }

    @NonNull
    public QueryFunction getRequired(@NonNull String key) {
        // Unlike get, this lookup goes through getRequiredWithString, so the backing map decides
        // what happens on a missing key instead of this method returning null.
        return Any_as_data_QueryFunction.cast(this.get_untyped().getRequiredWithString(key));
    }

    @NonNull
    @Override
    public UntypedMap getUntypedMap() {
        // Returns the backing map itself, not a copy, so changes made through it show up in this
        // map.
        return this.get_untyped();
    }

    public boolean has(@NonNull String key) {
        return this.get_untyped().hasWithString(key);
    }

    @NonNull
    public StringList keys() {
        StringList result = new StringList(this.size());
        // The keys are copied into a new StringList sized to size(), so later changes to the map
        // do not alter the result.
        this.get_untyped().copyKeysTo(result.getUntypedList());
        return result;
    }

    public void set(@NonNull String key, @NonNull QueryFunction value) {
        this.get_untyped().setWithString(key, value);
    }

    @NonNull
    public QueryFunctionMap setThis(@NonNull String key, @NonNull QueryFunction value) {
        this.get_untyped().setWithString(key, value);
        return this;
    }

    @NonNull
    public QueryFunctionList values() {
        QueryFunctionList result = new QueryFunctionList(this.size());
        // Like keys, the values are copied into a new list, in the order copyValuesTo produces.
        this.get_untyped().copyValuesTo(result.getUntypedList());
        return result;
    }

    @NonNull
    private MapFromString get_untyped() {
        // Reads the backing map through CheckProperty under the name "_untyped".
        return CheckProperty.isDefined(this, "_untyped",_untyped_);
    }

    private void set_untyped(@NonNull MapFromString value) {
        _untyped_ = value;
    }

    private @NonNull MapFromString _untyped_;

    @NonNull
    private static Entry newEntry(@NonNull QueryFunction value, @NonNull String key) {
        Entry result = new Entry();
        result.setValue(value);
        result.setKey(key);
        return result;
    }

    /**
     * Because it is built with the Integer.MIN_VALUE sentinel, its backing map is an
     * EmptyMapFromString.
     */
    public static final @NonNull QueryFunctionMap empty = new QueryFunctionMap(Integer.MIN_VALUE);

    public static class EntryList
    extends ListBase
    implements Iterable<Entry> {
        /**
         * Copies the entries of the given list into a new typed list.
         * Sharing is marked when elements of other types were skipped.
         */
        public static @NonNull EntryList share(@NonNull ListBase untypedList) {

            // Filters the same way as QueryFunctionList.share: each Entry is added, and any other
            // element is skipped and sets shareWith.
            UntypedList _untyped = untypedList.getUntypedList();
            int length = _untyped.length();

            EntryList result = new EntryList(length);
            boolean shareWith = false;
            for (int i = 0; i < length; ++i) {
                Object item = _untyped.get(i);
                if (item instanceof Entry) {
                    Entry typedItem = (Entry) item;
                    result.add(typedItem);
                } else {
                    shareWith = true;
                }
            }
            result.shareWith(untypedList, shareWith);
            return result;
        }

        public EntryList() {
            this(4);
        }

        public EntryList(int initialCapacity) {
            super(initialCapacity);
        }

        public void add(@NonNull Entry value) {
            // The entry passes through validate before it reaches the untyped list.
            this.getUntypedList().add(validate(value));
        }

        public void addAll(@NonNull EntryList list) {
            this.getUntypedList().addAll(list.getUntypedList());
        }

        @NonNull
        public EntryList addThis(@NonNull Entry value) {
            this.add(value);
            return this;
        }

        @NonNull
        public EntryList copy() {
            return this.slice(0);
        }

        @NonNull
        public Entry first() {
            return Any_as_data_QueryFunctionMap_Entry.cast(this.getUntypedList().first());
        }

        @NonNull
        public static EntryList from(@NonNull List<Entry> list) {
            // Wraps the java.util list and filters it through share, keeping only Entry instances.
            return EntryList.share(new GenericList<Entry>(list).toAnyList());
        }

        @NonNull
        public Entry get(int index) {
            return Any_as_data_QueryFunctionMap_Entry.cast(this.getUntypedList().get(index));
        }

        public boolean includes(@NonNull Entry value) {
            return this.indexOf(value) != -1;
        }

        public int indexOf(@NonNull Entry searchElement) {
            return this.indexOf(searchElement, 0);
        }

        public int indexOf(@NonNull Entry searchElement, int fromIndex) {
            return this.getUntypedList().indexOf(searchElement, fromIndex);
        }

        public void insertAll(int index, @NonNull EntryList list) {
            this.getUntypedList().insertAll(index, list.getUntypedList());
        }

        public void insertAt(int index, @NonNull Entry value) {
            this.getUntypedList().insertAt(index, value);
        }

        @NonNull
        @Override
        public Iterator<Entry> iterator() {
            return this.toGeneric().iterator();
        }

        @NonNull
        public Entry last() {
            return Any_as_data_QueryFunctionMap_Entry.cast(this.getUntypedList().last());
        }

        public int lastIndexOf(@NonNull Entry searchElement) {
            // Integer.MAX_VALUE as fromIndex starts the backward search at the largest possible
            // index.
            return this.lastIndexOf(searchElement, Integer.MAX_VALUE);
        }

        public int lastIndexOf(@NonNull Entry searchElement, int fromIndex) {
            return this.getUntypedList().lastIndexOf(searchElement, fromIndex);
        }

        public void set(int index, @NonNull Entry value) {
            this.getUntypedList().set(index, value);
        }

        @NonNull
        public Entry single() {
            return Any_as_data_QueryFunctionMap_Entry.cast(this.getUntypedList().single());
        }

        @NonNull
        public EntryList slice(int start) {
            return this.slice(start, Integer.MAX_VALUE);
        }

        @NonNull
        public EntryList slice(int start, int end) {
            UntypedList source = this.getUntypedList();
            // startRange and endRange convert start and end into indices in source. The result is
            // presized to their difference before addRange copies the range.
            int beginIndex = source.startRange(start);
            int endIndex = source.endRange(end);

            EntryList result = new EntryList(endIndex - beginIndex);
            result.getUntypedList().addRange(source, beginIndex, endIndex);
            return result;
        }

        @NonNull
        public List<Entry> toGeneric() {
            return new GenericList<Entry>(this);
        }

        /**
         * Uses the same Integer.MIN_VALUE capacity sentinel as the map's empty instance.
         */
        public static final @NonNull EntryList empty = new EntryList(Integer.MIN_VALUE);
    }

    public static class Entry {

        @NonNull
        public String getKey() {
            // key_ has an initializer, so getKey returns it directly. value_ has none, so getValue
            // reads it through CheckProperty.
            return key_;
        }

        @NonNull
        public QueryFunction getValue() {
            return CheckProperty.isDefined(this, "value", value_);
        }

        public void setKey(@NonNull String value) {
            key_ = value;
        }

        public void setValue(@NonNull QueryFunction value) {
            value_ = value;
        }

        private @NonNull QueryFunction value_;

        private @NonNull String key_ = "";

    }
}
