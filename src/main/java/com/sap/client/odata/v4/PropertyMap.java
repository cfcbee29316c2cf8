/*
 * String-keyed map of Property values, stored in a MapFromString held in _untyped_, with an
 * EntryList type for listing its key/value pairs. Every read and write reaches the backing map
 * through get_untyped, which checks through CheckProperty that the field is set; the constructor
 * sets it on both of its paths. add keys a property by its own name, while set and setThis accept
 * any key. entries, keys and values copy the current contents into new lists, and the sorted
 * variants delegate to separate helper classes.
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

public class PropertyMap extends MapBase {
    /**
     * The Integer.MIN_VALUE capacity makes the constructor back this instance with an
     * EmptyMapFromString instead of a MapFromString.
     */
    @NonNull
    @NotNull public static final PropertyMap empty = new PropertyMap(Integer.MIN_VALUE);

    /**
     * Typed list of Entry objects on ListBase; entries returns one, and sortedEntries is typed to
     * return one.
     */
    public static class EntryList extends ListBase implements java.lang.Iterable<Entry> {
        @NonNull
        @NotNull public static final EntryList empty = new EntryList(Integer.MIN_VALUE);

        @SuppressWarnings("JavadocReference")
        /**
         *  @see #EntryList(int) EntryList(...)
         */
        public EntryList() {
            // Initial room for 4 entries.
            this(4);
        }

        public EntryList(int capacity) {
            super(capacity);
        }

        /**
         * Entries are checked with validate before they are stored.
         */
        public void add(@NonNull @NotNull Entry item) {
            getUntypedList().add(validate(item));
        }

        /**
         * Appends the argument's stored entries without running validate on each.
         */
        public void addAll(@NonNull @NotNull EntryList list) {
            getUntypedList().addAll(list.getUntypedList());
        }

        /**
         * Same as add, but returns this so calls can chain.
         */
        @SuppressWarnings("JavadocReference")
        /**
         *  @see #add(PropertyMap.Entry) add(...)
         */
        @NonNull
        @NotNull
        public EntryList addThis(@NonNull @NotNull Entry item) {
            add(item);

            return this;
        }

        /**
         * New list built by slice(0), starting at index 0.
         */
        @SuppressWarnings("JavadocReference")
        /**
         *  @see #slice(int) slice(...)
         */
        @NonNull
        @NotNull
        public EntryList copy() {
            return slice(0);
        }

        @NonNull
        @NotNull
        public Entry first() {
            return Any_as_data_PropertyMap_Entry.cast(getUntypedList().first());
        }

        /**
         * Goes through GenericList and share, so null or non-Entry elements are left out and
         * flagged to shareWith.
         */
        @NonNull
        @NotNull
        public static EntryList from(@NonNull @NotNull List<Entry> list) {
            return share(new GenericList<>(list).toAnyList());
        }

        @NonNull
        @NotNull
        public Entry get(int index) {
            return Any_as_data_PropertyMap_Entry.cast(getUntypedList().get(index));
        }

        /**
         * True when indexOf, searching from position 0, finds the entry.
         */
        public boolean includes(@NonNull @NotNull Entry item) {
            return indexOf(item) != -1;
        }

        @SuppressWarnings("JavadocReference")
        /**
         *  @see #indexOf(Entry, int) indexOf(...)
         */
        public int indexOf(@NonNull @NotNull Entry item) {
            return indexOf(item, 0);
        }

        public int indexOf(@NonNull @NotNull Entry item, int fromIndex) {
            return getUntypedList().indexOf(item, fromIndex);
        }

        public void insertAll(int index, @NonNull @NotNull EntryList list) {
            getUntypedList().insertAll(index, list.getUntypedList());
        }

        public void insertAt(int index, @NonNull @NotNull Entry item) {
            getUntypedList().insertAt(index, item);
        }

        @Override
        @NonNull
        @NotNull
        public Iterator<Entry> iterator() {
            return toGeneric().iterator();
        }

        @NonNull
        @NotNull
        public Entry last() {
            return Any_as_data_PropertyMap_Entry.cast(getUntypedList().last());
        }

        /**
         * Uses Integer.MAX_VALUE as the starting index, above any position in the list.
         */
        @SuppressWarnings("JavadocReference")
        /**
         *  @see #lastIndexOf(Entry, int) lastIndexOf(...)
         */
        public int lastIndexOf(@NonNull @NotNull Entry item) {
            return lastIndexOf(item, Integer.MAX_VALUE);
        }

        public int lastIndexOf(@NonNull @NotNull Entry item, int fromIndex) {
            return getUntypedList().lastIndexOf(item, fromIndex);
        }

        public void set(int index, @NonNull @NotNull Entry item) {
            getUntypedList().set(index, item);
        }

        /**
         * Walks the source in order, keeps each Entry and records in hasOther whether anything
         * else was seen, then calls shareWith; a source of [entry, null] yields one entry with
         * hasOther true.
         */
        @SuppressWarnings("JavadocReference")
        /**
         *  @see #EntryList(int) EntryList(...)
         */
        @NonNull
        @NotNull
        public static EntryList share(@NonNull @NotNull ListBase list) {
            UntypedList untypedList = list.getUntypedList();
            int length = untypedList.length();
            EntryList result = new EntryList(length);
            // Set when the source holds items that are not Entry.
            boolean hasOther = false;

            for (int idx = 0; idx < length; idx++) {
                Object item = untypedList.get(idx);

                if (item instanceof Entry) {
                    result.add((Entry)item);
                } else {
                    hasOther = true;
                }
            }

            result.shareWith(list, hasOther);

            return result;
        }

        @NonNull
        @NotNull
        public Entry single() {
            return Any_as_data_PropertyMap_Entry.cast(getUntypedList().single());
        }

        @NonNull
        @NotNull
        public EntryList slice(int begin) {
            return slice(begin, Integer.MAX_VALUE);
        }

        /**
         * Bounds come from startRange and endRange on the source; the result is sized to to - from
         * before addRange fills it.
         */
        @NonNull
        @NotNull
        public EntryList slice(int begin, int end) {
            UntypedList source = getUntypedList();
            int from = source.startRange(begin);
            int to = source.endRange(end);
            EntryList result = new EntryList(to - from);

            result.getUntypedList().addRange(source, from, to);

            return result;
        }

        @NonNull
        @NotNull
        public List<Entry> toGeneric() {
            return new GenericList<>(this);
        }
    }

    /**
     * Mutable key/value pair built by entries; the value field has no initializer, so it stays
     * unset until setValue is called.
     */
    public static class Entry {
        @NonNull
        @NotNull private String key_ = "";
        @NonNull
        @NotNull private Property value_;

        @NonNull
        @NotNull
        public String getKey() {
            return key_;
        }

        @NonNull
        @NotNull
        public Property getValue() {
            // Reading value_ before setValue goes through CheckProperty.isDefined under the name
            // "value".
            return CheckProperty.isDefined(this, "value", value_);
        }

        public void setKey(@NonNull @NotNull String aKey) {
            key_ = aKey;
        }

        public void setValue(@NonNull @NotNull Property aValue) {
            value_ = aValue;
        }
    }

    @SuppressWarnings("JavadocReference")
    /**
     *  @see #PropertyMap(int) PropertyMap(...)
     */
    public PropertyMap() {
        // Default capacity of 16 for the backing map.
        this(16);
    }

    public PropertyMap(int capacity) {
        super();

        // Integer.MIN_VALUE selects an EmptyMapFromString cast to MapFromString; any other
        // capacity creates a MapFromString of that size. The field must be set here because every
        // other member reaches the map through get_untyped.
        set_untyped((capacity == Integer.MIN_VALUE) ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity));
    }

    /**
     * Uses the property's own name as the key, so two properties with the same name go to the same
     * key through set.
     */
    public void add(@NonNull @NotNull Property item) {
        set(item.getName(), item);
    }

    public boolean delete(@NonNull @NotNull String item) {
        return get_untyped().deleteWithString(item);
    }

    /**
     * Builds one Entry per pair the map's iterator visits, into a list sized to the current map
     * size; the order follows the iterator. The loop reads getKey and getValue only after next()
     * returns true and stops once it returns false.
     */
    @NonNull
    @NotNull
    public EntryList entries() {
        EntryList result = new EntryList(get_untyped().size());
        MapIteratorFromString iter = get_untyped().iteratorFromString();

        while (iter.next()) {
            String key = iter.getKey();

            // The value is cast to Property first; new_1_PropertyMap_Entry takes the value before
            // the key.
            result.add(new_1_PropertyMap_Entry(Any_as_data_Property.cast(iter.getValue()), key));
        }

        return result;
    }

    /**
     * Returns null when getWithString yields null for the key, otherwise the stored value cast to
     * Property.
     */
    @Nullable
    @org.jetbrains.annotations.Nullable
    public Property get(@NonNull @NotNull String key) {
        Object value = get_untyped().getWithString(key);

        return (value == null) ? null : Any_as_data_Property.cast(value);
    }

    /**
     * Lookup for keys that must be present, delegated to getRequiredWithString; unlike get, there
     * is no null branch here.
     */
    @NonNull
    @NotNull
    public Property getRequired(@NonNull @NotNull String key) {
        return Any_as_data_Property.cast(get_untyped().getRequiredWithString(key));
    }

    /**
     * Hands MapBase the same backing MapFromString as its untyped map.
     */
    @Override
    @NonNull
    @NotNull
    public UntypedMap getUntypedMap() {
        return get_untyped();
    }

    public boolean has(@NonNull @NotNull String key) {
        return get_untyped().hasWithString(key);
    }

    /**
     * New StringList sized to size(), filled by copyKeysTo through its untyped list.
     */
    @NonNull
    @NotNull
    public StringList keys() {
        StringList result = new StringList(size());

        get_untyped().copyKeysTo(result.getUntypedList());

        return result;
    }

    /**
     * Stores the item under the key exactly as given; the key need not match item.getName().
     */
    public void set(@NonNull @NotNull String key, @NonNull @NotNull Property item) {
        get_untyped().setWithString(key, item);
    }

    /**
     * Writes through setWithString just as set does and returns this for chaining, e.g.
     * map.setThis("a", p).setThis("b", q).
     */
    @SuppressWarnings("JavadocReference")
    /**
     *  @see #set(String, Property) set(...)
     */
    @NonNull
    @NotNull
    public PropertyMap setThis(@NonNull @NotNull String key, @NonNull @NotNull Property item) {
        get_untyped().setWithString(key, item);

        return this;
    }

    /**
     * Sorting is done by Map_sortedEntries_PropertyMap; this map only passes itself in.
     */
    @NonNull
    @NotNull
    public EntryList sortedEntries() {
        return Map_sortedEntries_PropertyMap.call(this);
    }

    @NonNull
    @NotNull
    public StringList sortedKeys() {
        return Map_sortedKeys_PropertyMap.call(this);
    }

    @NonNull
    @NotNull
    public PropertyList sortedValues() {
        return Map_sortedValues_PropertyMap.call(this);
    }

    /**
     * New PropertyList sized to size() and filled by copyValuesTo.
     */
    @NonNull
    @NotNull
    public PropertyList values() {
        PropertyList result = new PropertyList(size());

        get_untyped().copyValuesTo(result.getUntypedList());

        return result;
    }

    /**
     * Factory that sets the value and key on a fresh Entry.
     */
    @NonNull
    @NotNull
    private static Entry new_1_PropertyMap_Entry(@NonNull @NotNull Property value, @NonNull @NotNull String key) {
        Entry entry = new Entry();
        entry.setValue(value);
        entry.setKey(key);
        return entry;
    }

    /**
     * Every access to the backing map goes through here, and CheckProperty.isDefined checks
     * _untyped_ under the name "_untyped".
     */
    @NonNull
    @NotNull
    private MapFromString get_untyped() {
        return CheckProperty.isDefined(this, "_untyped", _untyped_);
    }

    private void set_untyped(@NonNull @NotNull MapFromString aUntyped) {
        _untyped_ = aUntyped;
    }

    /**
     * Backing map; the only assignment in this class is the constructor's call to set_untyped.
     */
    @NonNull
    @NotNull private MapFromString _untyped_;
}
