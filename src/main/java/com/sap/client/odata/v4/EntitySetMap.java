/*
 * Maps string keys to EntitySet values on top of a MapFromString, casting stored objects back to
 * EntitySet when they are read. EntitySet keeps one of these as its path bindings, keyed by
 * navigation property name, which getBinding and the foreign-key sort in EntitySetList look up.
 * entries, keys and values copy the current contents into new lists. The nested Entry and
 * EntryList types carry key-value pairs in the same list style as EntitySetList.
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

/**
 * A keyed collection of EntitySet items.
 */
public class EntitySetMap extends MapBase {

    /**
     * Integer.MIN_VALUE makes the constructor back this instance with an EmptyMapFromString
     * instead of a sized map.
     */
    @NonNull
    public static final EntitySetMap empty = new EntitySetMap(Integer.MIN_VALUE);

    /**
     * Assigned only through set_untyped in the constructor, and every read goes through
     * get_untyped.
     */
    @NonNull
    private MapFromString _untyped_;

    public EntitySetMap() {
        this(16);
    }

    public EntitySetMap(int capacity) {
        // Any capacity other than Integer.MIN_VALUE gets a new MapFromString of that capacity, and
        // the no-argument constructor passes 16.
        set_untyped(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity));
    }

    /**
     * Stores the set through set, using its local name rather than its qualified name as the key.
     */
    public void add(@NonNull EntitySet value) {
        set(value.getLocalName(), value);
    }

    public boolean delete(@NonNull String key) {
        return get_untyped().deleteWithString(key);
    }

    @NonNull
    public EntryList entries() {
        // Walks the map's iterator and pairs each value with its key in a new Entry. The list is
        // presized to the map's size.
        EntryList list = new EntryList(get_untyped().size());
        MapIteratorFromString iterator;
        for (iterator = get_untyped().iteratorFromString(); iterator.next();) {
            String key = iterator.getKey();
            list.add(_new1(Any_as_data_EntitySet.cast(iterator.getValue()), key));
        }
        return list;
    }

    @Nullable
    public EntitySet get(@NonNull String key) {
        // A missing key gives null rather than an error. EntitySet.getBinding turns that null into
        // its own UndefinedException, and topVisitWithForeignKeys treats it as an unbound property
        // to skip.
        Object value = get_untyped().getWithString(key);
        return value != null ? Any_as_data_EntitySet.cast(value) : null;
    }

    @NonNull
    public EntitySet getRequired(@NonNull String key) {
        // Unlike get, leaves a missing key to getRequiredWithString and casts whatever that call
        // returns.
        return Any_as_data_EntitySet.cast(get_untyped().getRequiredWithString(key));
    }

    @NonNull
    @Override
    public UntypedMap getUntypedMap() {
        return get_untyped();
    }

    @NonNull
    private MapFromString get_untyped() {
        // Passes the field through CheckProperty.isDefined under the name "_untyped" before
        // handing it out.
        return CheckProperty.isDefined(this, "_untyped", _untyped_);
    }

    public boolean has(@NonNull String key) {
        return get_untyped().hasWithString(key);
    }

    @NonNull
    public StringList keys() {
        // Copies the keys into a new StringList presized to size(), so adding entries to the map
        // later does not grow the returned list.
        StringList list = new StringList(size());
        get_untyped().copyKeysTo(list.getUntypedList());
        return list;
    }

    public void set(@NonNull String key, @NonNull EntitySet value) {
        get_untyped().setWithString(key, value);
    }

    @NonNull
    public EntitySetMap setThis(@NonNull String key, @NonNull EntitySet value) {
        // Stores the same way as set but returns this, so several bindings can be added in one
        // chained expression.
        get_untyped().setWithString(key, value);
        return this;
    }

    private void set_untyped(@NonNull MapFromString _untyped) {
        this._untyped_ = _untyped;
    }

    @NonNull
    public EntryList sortedEntries() {
        // Delegates to Map_sortedEntries_EntitySetMap, just as sortedKeys and sortedValues
        // delegate to their own helpers.
        return Map_sortedEntries_EntitySetMap.call(this);
    }

    @NonNull
    public StringList sortedKeys() {
        return Map_sortedKeys_EntitySetMap.call(this);
    }

    @NonNull
    public EntitySetList sortedValues() {
        return Map_sortedValues_EntitySetMap.call(this);
    }

    @NonNull
    public EntitySetList values() {
        EntitySetList list = new EntitySetList(size());
        // Copies the values into a new EntitySetList presized to size().
        get_untyped().copyValuesTo(list.getUntypedList());
        return list;
    }

    @NonNull
    private static Entry _new1(@NonNull EntitySet value, @NonNull String key) {
        Entry entry = new Entry();
        entry.setValue(value);
        entry.setKey(key);
        return entry;
    }


    /**
     * Holds one key-value pair produced by entries. value_ has no initial value, so getValue goes
     * through CheckProperty.isDefined, and setValue must be called before the value is read.
     */
    public static class Entry {

        @NonNull
        private EntitySet value_;

        @NonNull
        private String key_ = "";

        @NonNull
        public String getKey() {
            return this.key_;
        }

        @NonNull
        public EntitySet getValue() {
            return CheckProperty.isDefined(this, "value", value_);
        }

        public void setKey(@NonNull String key) {
            this.key_ = key;
        }

        public void setValue(@NonNull EntitySet value) {
            this.value_ = value;
        }

    }

    /**
     * Typed list of Entry built on ListBase, mirroring EntitySetList. add validates each item,
     * other writes go straight to the untyped list, and reads cast elements back to Entry.
     */
    public static class EntryList extends ListBase implements Iterable<Entry> {

        @NonNull
        public static final EntryList empty = new EntryList(Integer.MIN_VALUE);

        public EntryList() {
            this(4);
        }

        public EntryList(int capacity) {
            super(capacity);
        }

        public void add(@NonNull Entry item) {
            getUntypedList().add(validate(item));
        }

        public void addAll(@NonNull EntryList items) {
            getUntypedList().addAll(items.getUntypedList());
        }

        @NonNull
        public EntryList addThis(@NonNull Entry item) {
            add(item);
            return this;
        }

        @NonNull
        public EntryList copy() {
            return slice(0);
        }

        @NonNull
        public Entry first() {
            return Any_as_data_EntitySetMap_Entry.cast(getUntypedList().first());
        }

        @NonNull
        public static EntryList from(@NonNull List<Entry> items) {
            return share(new GenericList<Entry>(items).toAnyList());
        }

        @NonNull
        public Entry get(int index) {
            return Any_as_data_EntitySetMap_Entry.cast(getUntypedList().get(index));
        }

        public boolean includes(@NonNull Entry item) {
            return indexOf(item) != -1;
        }

        public int indexOf(@NonNull Entry item) {
            return indexOf(item, 0);
        }

        public int indexOf(@NonNull Entry item, int startIndex) {
            return getUntypedList().indexOf(item, startIndex);
        }

        public void insertAll(int startIndex, @NonNull EntryList items) {
            getUntypedList().insertAll(startIndex, items.getUntypedList());
        }

        public void insertAt(int index, @NonNull Entry item) {
            getUntypedList().insertAt(index, item);
        }

        @NonNull
        @Override
        public Iterator<Entry> iterator() {
            return toGeneric().iterator();
        }

        @NonNull
        public Entry last() {
            return Any_as_data_EntitySetMap_Entry.cast(getUntypedList().last());
        }

        public int lastIndexOf(@NonNull Entry item) {
            return lastIndexOf(item, Integer.MAX_VALUE);
        }

        public int lastIndexOf(@NonNull Entry item, int startIndex) {
            return getUntypedList().lastIndexOf(item, startIndex);
        }

        public void set(int index, @NonNull Entry item) {
            getUntypedList().set(index, item);
        }

        @NonNull
        public static EntryList share(@NonNull ListBase _items) {
            // Keeps only the elements that are Entry instances. Any other element sets isShared
            // before the new list is linked to the source through shareWith.
            UntypedList items = _items.getUntypedList();
            int length = items.length();
            EntryList list = new EntryList(length);
            boolean isShared = false;
            for (int i = 0; i < length; ++i) {
                Object item = items.get(i);
                if (item instanceof Entry) {
                    list.add((Entry)item);
                } else {
                    isShared = true;
                }
            }
            list.shareWith(_items, isShared);
            return list;
        }

        @NonNull
        public Entry single() {
            return Any_as_data_EntitySetMap_Entry.cast(getUntypedList().single());
        }

        @NonNull
        public EntryList slice(int startIndex) {
            return slice(startIndex, Integer.MAX_VALUE);
        }

        @NonNull
        public EntryList slice(int startIndex, int endIndex) {
            UntypedList thisList = getUntypedList();
            // Both bounds are adjusted by the untyped list first. copy relies on this, since it
            // calls slice(0) with Integer.MAX_VALUE as the end.
            startIndex = thisList.startRange(startIndex);
            endIndex = thisList.endRange(endIndex);
            EntryList resultList = new EntryList(endIndex - startIndex);
            resultList.getUntypedList().addRange(thisList, startIndex, endIndex);
            return resultList;
        }

        @NonNull
        public List<Entry> toGeneric() {
            // Wraps this list in a GenericList for java.util access, and iterator draws from this
            // wrapper.
            return new GenericList<Entry>(this);
        }

    }

}
