package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.EmptyMapFromString;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.MapFromString;
import com.sap.client.odata.v4.core.MapIteratorFromString;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.core.UntypedMap;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * Maps of {@code data.DataMetric} values: {@code V:data.DataMetric}
 **/
public class DataMetricMap extends MapBase {

    /**
     * Shared empty instance of {@code V:data.DataMetric}
     **/
    @NotNull
    public static final DataMetricMap empty = new DataMetricMap(Integer.MIN_VALUE);

    /**
     * Backing store for every operation. It is set only by the constructor, and reads go through
     * get_untyped.
     */
    @NotNull
    private MapFromString _untyped_;

    /**
     * Create with default capacity.
     **/
    public DataMetricMap() {
        // The default capacity is 16. It is only a sizing hint passed to MapFromString.
        this(16);
    }

    /**
     * Create with predefined capacity.
     * @param capacity expected number of items
     **/
    public DataMetricMap(int capacity) {
        // Integer.MIN_VALUE is a sentinel used to build the shared empty instance on an
        // EmptyMapFromString. Any other capacity, including zero or negative values, gets a
        // regular MapFromString.
        set_untyped(capacity == Integer.MIN_VALUE
                ? Any_as_core_MapFromString.cast(new EmptyMapFromString())
                : new MapFromString(capacity));
    }

    /**
     * Delete value for {@code key}.
     * @param key Non-null key
     * @return True if there was a value for {@code key} and it was deleted
     **/
    public boolean delete(@NotNull String key) {
        return get_untyped().deleteWithString(key);
    }

    /**
     * Get all entries.
     **/
    @NotNull
    public EntryList entries() {
        // The list is presized to the current entry count. Each value is cast to DataMetric as it
        // is copied.
        EntryList list = new EntryList(this.get_untyped().size());
        MapIteratorFromString iterator = this.get_untyped().iteratorFromString();
        // next() is called before the first getKey/getValue, so an empty map produces an empty
        // list without reading anything.
        while (iterator.next()) {
            String k = iterator.getKey();
            list.add(newEntry(Any_as_data_DataMetric.cast(iterator.getValue()), k));
        }
        return list;
    }

    /**
     * Get value for {@code key}.
     * @param key Non-null key
     * @return Optional value for {@code key}
     **/
    @Nullable
    public DataMetric get(@NotNull String key) {
        Object value = this.get_untyped().getWithString(key);
        // An absent key yields null here instead of going through the cast.
        return value != null ? Any_as_data_DataMetric.cast(value) : null;
    }

    /**
     * Get value for {@code key}.
     * @param key Target key to resolve
     * @return Return value for specified {@code key}
     **/
    @NotNull
    public DataMetric getRequired(@NotNull String key) {
        // There is no null check here. A missing key is left to getRequiredWithString.
        return Any_as_data_DataMetric.cast(get_untyped().getRequiredWithString(key));
    }

    /**
     * Generic, untyped interface.
     **/
    @Override
    @NotNull
    public UntypedMap getUntypedMap() {
        return get_untyped();
    }

    @NotNull
    private MapFromString get_untyped() {
        // Every access checks the field under the name "_untyped". This relies on the constructor
        // having called set_untyped first.
        return CheckProperty.isDefined(this, "_untyped", _untyped_);
    }

    /**
     * Check whether there is a value for {@code key}.
     * @param key Non-null key
     * @return True if there is a value for {@code key}
     **/
    public boolean has(@NotNull String key) {
        return get_untyped().hasWithString(key);
    }

    /**
     * Get keys.
     **/
    @NotNull
    public StringList keys() {
        // The list is presized from size(), and keys are copied straight into its untyped list.
        StringList list = new StringList(this.size());
        this.get_untyped().copyKeysTo(list.getUntypedList());
        return list;
    }

    /**
     * Set {@code value} for {@code key}.
     * @param key Non-null key
     * @param value New {@code data.DataMetric} value
     **/
    public void set(@NotNull String key, @NotNull DataMetric value) {
        // The same call as setThis. This form returns nothing, while setThis returns the map for
        // chaining.
        get_untyped().setWithString(key, value);
    }

    /**
     * Set {@code value} for {@code key}.
     * @param key Non-null key
     * @param value New {@code data.DataMetric} value
     **/
    @NotNull
    public DataMetricMap setThis(@NotNull String key, @NotNull DataMetric value) {
        get_untyped().setWithString(key, value);
        return this;
    }

    /**
     * Only the constructor calls this.
     */
    private void set_untyped(@NotNull MapFromString value) {
        _untyped_ = value;
    }

    /**
     * Get values.
     **/
    @NotNull
    public DataMetricList values() {
        // The list is presized from size(), and values are copied straight into its untyped list.
        DataMetricList list = new DataMetricList(this.size());
        this.get_untyped().copyValuesTo(list.getUntypedList());
        return list;
    }


    /**
     * The argument order is value, then key, which is the reverse of set(key, value).
     */
    @NotNull
    private static Entry newEntry(@NotNull DataMetric value, @NotNull String key) {
        Entry entry = new Entry();
        entry.setValue(value);
        entry.setKey(key);
        return entry;
    }

    public static class Entry {

        /**
         * Starts null. getValue reports it through CheckProperty until setValue is called, while
         * getKey returns "" by default.
         */
        @NotNull
        private DataMetric value$_;

        @NotNull
        private String key$_ = "";

        /**
         * Get key.
         *
         * @return Property value
         **/
        @NotNull
        public String getKey() {
            return key$_;
        }

        /**
         * Get value.
         *
         * @return Property value
         **/
        @NotNull
        public DataMetric getValue() {
            return CheckProperty.isDefined(this, "value", value$_);
        }

        /**
         * Set key.
         * @param value New Property value
         **/
        public void setKey(@NotNull String value) {
            key$_ = value;
        }

        /**
         * Set value.
         * @param value New Property value
         **/
        public void setValue(@NotNull DataMetric value) {
            value$_ = value;
        }
    }
    /**
     * {@code data.DataMetricMap.Entry} Lists.
     **/
    public static class EntryList extends ListBase implements Iterable<Entry> {

        /**
         * Shared empty instance.
         **/
        @NotNull
        public static final EntryList empty = new EntryList(Integer.MIN_VALUE);

        /**
         * Create with default capacity.
         **/
        public EntryList() {
            // The default capacity for entry lists is 4.
            this(4);
        }

        /**
         * Create with predefined capacity.
         * @param capacity expected total number of items
         **/
        public EntryList(int capacity) {
            super(capacity);
        }

        /**
         * Append {@code item} at the end.
         * @param item New list item
         **/
        public void add(@NotNull Entry item) {
            // Of the adding methods, only add runs the item through validate. addAll, insertAt,
            // insertAll and set hand items to the untyped list directly.
            getUntypedList().add(validate(item));
        }

        /**
         * Append {@code items} at the end.
         * @param items List of {@code data.DataMetricMap.Entry} items
         **/
        public void addAll(@NotNull EntryList items) {
            getUntypedList().addAll(items.getUntypedList());
        }

        /**
         * Append {@code item} at the end.
         * @param item {@code data.DataMetricMap.Entry} item
         **/
        @NotNull
        public EntryList addThis(@NotNull Entry item) {
            this.add(item);
            return this;
        }

        /**
         * Get new list with same items.
         **/
        @NotNull
        public EntryList copy() {
            // A copy is slice(0, Integer.MAX_VALUE). The end value is passed through endRange, as
            // in slice.
            return this.slice(0);
        }

        /**
         * Get first {@code data.DataMetricMap.Entry} item.
         **/
        @NotNull
        public Entry first() {
            return Any_as_data_DataMetricMap_Entry.cast(getUntypedList().first());
        }

        /**
         * Create from generic list.
         * @param items List of {@code data.DataMetricMap.Entry} items
         **/
        @NotNull
        public static EntryList from(@NotNull java.util.List<Entry> items) {
            // The generic list is wrapped, converted to an untyped list, and then shared rather
            // than copied item by item.
            return share(new GenericList<Entry>(items).toAnyList());
        }

        /**
         * Get {@code data.DataMetricMap.Entry} item at {@code index}.
         * @param index Valid index in range [0; {length}-1]
         **/
        @NotNull
        public Entry get(int index) {
            return Any_as_data_DataMetricMap_Entry.cast(getUntypedList().get(index));
        }

        /**
         * Check whether list contains {@code value}.
         * @param value Find item
         * @return True if value is within the list
         **/
        public boolean includes(@NotNull Entry value) {
            // This is true exactly when indexOf finds a match from index 0.
            return this.indexOf(value) != -1;
        }

        /**
         * Find index of {@code value}.
         * @param value Find item
         * @return Index of value or -1 when not found
         **/
        public int indexOf(@NotNull Entry value) {
            return this.indexOf(value, 0);
        }

        /**
         * Find index of {@code value} starting at {@code fromIndex}.
         * @param value Find item
         * @param fromIndex Index to start searching from
         * @return Index of value or -1 when not found after {@code fromIndex}
         **/
        public int indexOf(@NotNull Entry value, int fromIndex) {
            return getUntypedList().indexOf(value, fromIndex);
        }

        /**
         * Insert new list ({@code items}) at {@code index}.
         * @param index Insert at valid index in list [0; {length}]
         * @param items List of {@code data.DataMetricMap.Entry} items
         **/
        public void insertAll(int index, @NotNull EntryList items) {
            getUntypedList().insertAll(index, items.getUntypedList());
        }

        /**
         * Insert new {@code item} at {@code index}.
         * @param index Insert at valid index in list [0; {length}]
         * @param item New list item
         **/
        public void insertAt(int index, @NotNull Entry item) {
            getUntypedList().insertAt(index, item);
        }

        /**
         * Iterator Interface.
         **/
        @NotNull
        @Override
        public Iterator<Entry> iterator() {
            // The iterator comes from a GenericList wrapper built over this list on each call.
            return this.toGeneric().iterator();
        }

        /**
         * Get last {@code data.DataMetricMap.Entry} item.
         **/
        @NotNull
        public Entry last() {
            return Any_as_data_DataMetricMap_Entry.cast(getUntypedList().last());
        }

        /**
         * Find last index of {@code value}.
         * @param value Find item
         * @return Index of value, or -1
         **/
        public int lastIndexOf(@NotNull Entry value) {
            // Integer.MAX_VALUE as fromIndex means the search starts from the end of the list.
            return this.lastIndexOf(value, Integer.MAX_VALUE);
        }

        /**
         * Find last index of {@code value}, searching from index {@code fromIndex}.
         * @param value Find item
         * @param fromIndex Index to search from
         * @return Index of value, or -1
         **/
        public int lastIndexOf(@NotNull Entry value, int fromIndex) {
            return getUntypedList().lastIndexOf(value, fromIndex);
        }

        /**
         * Replace item at {@code index} with {@code item}.
         * @param index Valid index in range [0; {length} - 1]
         * @param item Replacement item
         **/
        public void set(int index, @NotNull Entry item) {
            getUntypedList().set(index, item);
        }

        /**
         * Create new list with same items as generic list, same shared state.
         * @param list List of {@code data.DataMetricMap.Entry}
         **/
        @NotNull
        public static EntryList share(@NotNull ListBase list) {
            // Only Entry items go into the result, and any other item only sets validateNeeded.
            // For example, with 3 items of which one is not an Entry, the result holds 2 and
            // shareWith gets true.
            UntypedList untypedList = list.getUntypedList();
            int len = untypedList.length();
            EntryList result = new EntryList(len);
            boolean validateNeeded = false;
            for (int i = 0; i < len; i++) {
                Object item = untypedList.get(i);
                if (item instanceof Entry) {
                    // Fast list is accepted
                    result.add((Entry)item);
                } else {
                    // Item of another type found
                    validateNeeded = true;
                }
            }
            result.shareWith(list, validateNeeded);
            return result;
        }

        /**
         * Get single {@code data.DataMetricMap.Entry} item.
         **/
        @NotNull
        public Entry single() {
            return Any_as_data_DataMetricMap_Entry.cast(getUntypedList().single());
        }

        /**
         * Get sub-range, beginning from {@code begin}.
         * @param begin Slice from this index [0; {length} - {begin} [
         **/
        @NotNull
        public EntryList slice(int begin) {
            return this.slice(begin, Integer.MAX_VALUE);
        }

        /**
         * Get sub-range, beginning from {@code begin}, terminating at {@code end}.
         * @param begin Slice from this index [0; {length} - {begin} [
         * @param end Slice until this end index ]{begin}; {length} - 1]
         **/
        @NotNull
        public EntryList slice(int begin, int end) {
            UntypedList source = getUntypedList();
            // begin and end are normalized before use, so the capacity end - begin is computed
            // from the normalized range.
            begin = source.startRange(begin); end = source.endRange(end);
            EntryList result = new EntryList(end - begin);
            result.getUntypedList().addRange(source, begin, end);
            return result;
        }

        /**
         * Convert to generic list.
         **/
        @NotNull
        public java.util.List<Entry> toGeneric() {
            // The wrapper is built over this list, not over a snapshot of it.
            return new GenericList<Entry>(this);
        }
    }

}
