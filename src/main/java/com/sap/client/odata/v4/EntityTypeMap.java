/*
 * Maps string keys to EntityType values on top of a MapFromString, casting each stored value back
 * through Any_as_data_EntityType. add keys a type by its local name, while set and setThis take an
 * explicit key, and get, getRequired and has read it back. entries, keys and values copy the map
 * into new EntryList, StringList and EntityTypeList objects in the backing iterator's order, while
 * the sorted variants delegate to helper classes. Entry pairs one key with one value, and
 * EntryList is a typed list of entries built like EntityTypeList.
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

@SuppressWarnings({
"unused",
"EnhancedSwitchMigration",
"RedundantSuppression",
"RedundantCast",
"StringOperationCanBeSimplified",
"StringConcatenationInLoop",
"UnnecessarySemicolon",
"ConstantConditions",
})
public class EntityTypeMap extends MapBase {
    // Shared empty map; its capacity of Integer.MIN_VALUE makes the constructor back it with an
    // EmptyMapFromString.
    @NonNull
    static public final EntityTypeMap empty = new EntityTypeMap(Integer.MIN_VALUE);
    // Backing store for every operation, set once by the constructor through setUntyped and read
    // only through getUntyped.
    @NonNull
    private MapFromString untyped;

    public EntityTypeMap() {
        this(16);
    }

    public EntityTypeMap(int capacity) {
        // Integer.MIN_VALUE selects the empty variant; any other value becomes the initial
        // capacity of a new MapFromString, 16 from the no-argument constructor.
        this.setUntyped(capacity == Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(new EmptyMapFromString()) : new MapFromString(capacity));
    }

    public void add(@NonNull EntityType value) {
        // The key is the type's getLocalName, not the getName that EntityTypeList.SortByName
        // compares, so two types with the same local name land on one key.
        this.set(value.getLocalName(), value);
    }

    public boolean delete(@NonNull String key) {
        return getUntyped().deleteWithString(key);
    }

    @NonNull
    public EntryList entries() {
        // Presized to the map's current size, then filled by walking the backing iterator.
        EntryList entries = new EntryList(getUntyped().size());

        MapIteratorFromString iterator = getUntyped().iteratorFromString();
        // next both advances and reports whether a pair is available, so getKey and getValue are
        // read only after it returns true.
        while (iterator.next()) {
            String key = iterator.getKey();
            EntityType value = Any_as_data_EntityType.cast(iterator.getValue());
            entries.add(createEntry(value, key));
        }

        return entries;
    }

    @Nullable
    public EntityType get(@NonNull String key) {
        Object value = getUntyped().getWithString(key);
        // A null from the backing map is passed back as null without casting.
        return value != null ? Any_as_data_EntityType.cast(value) : null;
    }

    @NonNull
    public EntityType getRequired(@NonNull String key) {
        // Leaves the handling of a missing key to getRequiredWithString and casts whatever it
        // returns.
        return Any_as_data_EntityType.cast(getUntyped().getRequiredWithString(key));
    }

    @NonNull
    public UntypedMap getUntypedMap() {
        return getUntyped();
    }

    @NonNull
    private MapFromString getUntyped() {
        // CheckProperty.isDefined checks the field under the name _untyped and returns it, so
        // every accessor shares that check.
        return CheckProperty.isDefined(this, "_untyped", untyped);
    }

    public boolean has(@NonNull String key) {
        return getUntyped().hasWithString(key);
    }

    @NonNull
    public StringList keys() {
        // Keys are copied into a new list sized by size(), so later additions or removals in the
        // map do not show up in the returned list; values works the same way.
        StringList keys = new StringList(size());
        getUntyped().copyKeysTo(keys.getUntypedList());
        return keys;
    }

    public void set(@NonNull String key, @NonNull EntityType value) {
        getUntyped().setWithString(key, value);
    }

    @NonNull
    public EntityTypeMap setThis(@NonNull String key, @NonNull EntityType value) {
        // Writes through setWithString like set, then returns this so calls can be chained.
        getUntyped().setWithString(key, value);
        return this;
    }

    private void setUntyped(@NonNull MapFromString value) {
        untyped = value;
    }

    @NonNull
    public EntryList sortedEntries() {
        return Map_sortedEntries_EntityTypeMap.call(this);
    }

    @NonNull
    public StringList sortedKeys() {
        return Map_sortedKeys_EntityTypeMap.call(this);
    }

    @NonNull
    public EntityTypeList sortedValues() {
        return Map_sortedValues_EntityTypeMap.call(this);
    }

    @NonNull
    public EntityTypeList values() {
        EntityTypeList values = new EntityTypeList(size());
        getUntyped().copyValuesTo(values.getUntypedList());
        return values;
    }

    @NonNull
    static private Entry createEntry(@NonNull EntityType value, @NonNull String key) {
        // Entry.getValue checks through CheckProperty that value was set, so both parts are filled
        // here before the entry is handed out.
        Entry entry = new Entry();
        entry.setValue(value);
        entry.setKey(key);
        return entry;
    }

    // One key and value pair; key defaults to the empty string while value stays unset until
    // setValue is called.
    static public class Entry {
        @NonNull
        public String getKey() {
            return key;
        }

        @NonNull
        public EntityType getValue() {
            return CheckProperty.isDefined(this, "value", value);
        }

        public void setKey(@NonNull String value) {
            key = value;
        }

        public void setValue(@NonNull EntityType value) {
            this.value = value;
        }

        @NonNull
        private String key = "";
        @NonNull
        private EntityType value;
    }

    // Typed list of Entry objects with the same operations and untyped backing as EntityTypeList,
    // but without a comparer.
    static public class EntryList extends ListBase implements Iterable<Entry> {
        @NonNull
        static public final EntryList empty = new EntryList(Integer.MIN_VALUE);

        public EntryList() {
            this(4);
        }

        public EntryList(int capacity) {
            super(capacity);
        }

        public void add(@NonNull Entry item) {
            // Only add runs validate; insertAt and set store the entry as given.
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
            return Any_as_data_EntityTypeMap_Entry.cast(getUntypedList().first());
        }

        @NonNull
        public static EntryList from(@NonNull List<Entry> items) {
            // GenericList turns the Java list into an untyped list, and share keeps just its Entry
            // elements.
            return share(new GenericList<Entry>(items).toAnyList());
        }

        @NonNull
        public Entry get(int index) {
            return Any_as_data_EntityTypeMap_Entry.cast(getUntypedList().get(index));
        }

        public boolean includes(@NonNull Entry item) {
            return indexOf(item) != -1;
        }

        public int indexOf(@NonNull Entry item) {
            return indexOf(item, 0);
        }

        public int indexOf(@NonNull Entry item, int i) {
            return getUntypedList().indexOf(item, i);
        }

        public void insertAll(int index, @NonNull EntryList items) {
            getUntypedList().insertAll(index, items.getUntypedList());
        }

        public void insertAt(int index, @NonNull Entry item) {
            getUntypedList().insertAt(index, item);
        }

        @NonNull
        @Override
        public Iterator<Entry> iterator() {
            return this.toGeneric().iterator();
        }

        @NonNull
        public Entry last() {
            return Any_as_data_EntityTypeMap_Entry.cast(getUntypedList().last());
        }

        public int lastIndexOf(@NonNull Entry item) {
            return lastIndexOf(item, Integer.MAX_VALUE);
        }

        public int lastIndexOf(@NonNull Entry item, int i) {
            return getUntypedList().lastIndexOf(item, i);
        }

        public void set(int index, @NonNull Entry item) {
            getUntypedList().set(index, item);
        }

        @NonNull
        public static EntryList share(@NonNull ListBase list) {
            UntypedList original = list.getUntypedList();
            int length = original.length();
            EntryList result = new EntryList(length);
            boolean hasOther = false;

            // Elements that are not Entry are dropped and flagged through hasOther, which
            // shareWith receives together with the source list.
            for (int i = 0; i < length; i++) {
                Object item = original.get(i);
                if (item instanceof Entry) {
                    result.add((Entry) item); 
                } else {
                    hasOther = true;
                }
            }

            result.shareWith(list, hasOther);
            return result;
        }

        @NonNull
        public Entry single() {
            return Any_as_data_EntityTypeMap_Entry.cast(getUntypedList().single());
        }

        @NonNull
        public EntryList slice(int start) {
            return slice(start, Integer.MAX_VALUE);
        }

        @NonNull
        public EntryList slice(int start, int end) {
            UntypedList list = getUntypedList();
            // Bounds pass through startRange and endRange first, and the adjusted end - start
            // sizes the new list; slice(start) and copy pass Integer.MAX_VALUE as the end.
            start = list.startRange(start);
            end = list.endRange(end);
            EntryList result = new EntryList(end - start);
            result.getUntypedList().addRange(list, start, end);
            return result;
        }

        @NonNull
        public List<Entry> toGeneric() {
            return new GenericList<Entry>(this);
        }
    }
}
