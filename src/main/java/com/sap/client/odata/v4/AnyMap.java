/*
 * Keeps values of any type, null included, under string keys in a map that wraps a core
 * MapFromString, with a nested Entry pair type and an EntryList of pairs. Every operation fetches
 * the backing map through getUntyped, which checks through CheckProperty that a constructor has
 * set it. Values pass through ObjectAsAny.cast when read, and entries, keys and values build fresh
 * lists sized to the map. Integer.MIN_VALUE as the capacity selects an EmptyMapFromString.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.EmptyMapFromString;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.MapFromString;
import com.sap.client.odata.v4.core.MapIteratorFromString;
import com.sap.client.odata.v4.core.ObjectAsAny;
import com.sap.client.odata.v4.core.UntypedMap;

import java.util.Iterator;
import java.util.List;

public class AnyMap extends MapBase {

/**
 * Typed list of Entry pairs; entries() and sortedEntries() return this type.
 */
public static class EntryList extends ListBase implements Iterable<Entry> {

    public EntryList() {
        this(4);
    }

    public EntryList(int capacity) {
        super(capacity);
    }

    /**
     * Only add and addThis pass the item through validate.
     */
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
        // Returns a new list holding the slice from index 0 to the end.
        return slice(0);
    }

    @NonNull
    public Entry first() {
        // The untyped element is cast back to Entry; get, last and single do the same.
        return Any_as_data_AnyMap_Entry.cast(getUntypedList().first());
    }

    @NonNull
    public static EntryList from(@NonNull List<Entry> items) {
        // Wraps the java.util.List in a GenericList, converts it to an any-list and filters it to
        // Entry items through share.
        return EntryList.share(new GenericList<Entry>(items).toAnyList());
    }

    @NonNull
    public Entry get(int index) {
        return Any_as_data_AnyMap_Entry.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull Entry item) {
        // indexOf returns -1 when the item is absent.
        return (indexOf(item) != -1);
    }

    public int indexOf(@NonNull Entry item) {
        return indexOf(item, 0);
    }

    public int indexOf(@NonNull Entry item, int startIndex) {
        return getUntypedList().indexOf(item, startIndex);
    }

    public void insertAll(int index, @NonNull EntryList items) {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    public void insertAt(int index, @NonNull Entry item) {
        getUntypedList().insertAt(index, item);
    }

    @NonNull
    public Iterator<Entry> iterator() {
        return toGeneric().iterator();
    }

    @NonNull
    public Entry last() {
        return Any_as_data_AnyMap_Entry.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull Entry item) {
        // Integer.MAX_VALUE as the start index makes the backward search cover the whole list.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull Entry item, int startIndex) {
        return getUntypedList().lastIndexOf(item, startIndex);
    }

    public void set(int index, @NonNull Entry item) {
        getUntypedList().set(index, item);
    }

    @NonNull
    public static EntryList share(@NonNull ListBase items) {
        // Walks the source once, keeping each Entry item and setting hasOther for any item of
        // another type; the flag and the source list then go to shareWith.
        com.sap.client.odata.v4.core.UntypedList untypedList = items.getUntypedList();
        final int length = untypedList.length();
        EntryList list = new EntryList(length);
        boolean hasOther = false;
        for (int index = 0; index < length; index++) {
            Object item = untypedList.get(index);
            if (item instanceof Entry) {
                list.add((Entry)(item));
            } else {
                hasOther = true;
            }
        }
        list.shareWith(items, hasOther);
        return list;
    }

    @NonNull
    public Entry single() {
        return Any_as_data_AnyMap_Entry.cast(getUntypedList().single());
    }

    @NonNull
    public EntryList slice(int startIndex) {
        return slice(startIndex, Integer.MAX_VALUE);
    }

    @NonNull
    public EntryList slice(int startIndex, int endIndex) {
        com.sap.client.odata.v4.core.UntypedList untypedList = getUntypedList();
        // Bounds pass through startRange and endRange; the result is sized end - start and filled
        // by addRange.
        int start = untypedList.startRange(startIndex);
        int end = untypedList.endRange(endIndex);
        EntryList result = new EntryList(end - start);
        result.getUntypedList().addRange(untypedList, start, end);
        return result;
    }

    @NonNull
    public List<Entry> toGeneric() {
        return new GenericList<Entry>(this);
    }

    @NonNull
    public static final EntryList empty = new EntryList(Integer.MIN_VALUE);

} // class EntryList

/**
 * Detached key/value holder built by entries(); changing it does not affect the map.
 */
public static class Entry {

    @Nullable
    private Object value_;

    @Nullable
    public Object getValue() {
        return this.value_;
    }

    public void setValue(@Nullable Object value_) {
        this.value_ = value_;
    }

    @NonNull
    private String key_ = "";

    @NonNull
    public String getKey() {
        return this.key_;
    }

    public void setKey(@NonNull String key_) {
        this.key_ = key_;
    }

} // class Entry

public boolean delete(@NonNull String key) {
    return getUntyped().deleteWithString(key);
}

@NonNull
public com.sap.client.odata.v4.AnyMap.EntryList entries() {
    // Presized to the map's size, then filled by walking the backing iterator and building a new
    // Entry per key with its value passed through ObjectAsAny.cast.
    com.sap.client.odata.v4.AnyMap.EntryList entries = new com.sap.client.odata.v4.AnyMap.EntryList(getUntyped().size());
    MapIteratorFromString iter = getUntyped().iteratorFromString();
    while (iter.next()) {
        String key = iter.getKey();
        com.sap.client.odata.v4.AnyMap.Entry entry = AnyMap.newEntry(ObjectAsAny.cast(iter.getValue()), key);
        entries.add(entry);
    }
    return entries;
}

@Nullable
public Object get(@NonNull String key) {
    // A null from getWithString is returned as null. Since set accepts null values, has is the
    // direct way to test whether a key is present.
    Object untyped = getUntyped().getWithString(key);
    if (untyped != null) {
        return ObjectAsAny.cast(untyped);
    } else {
        return null;
    }
}

@Nullable
public Object getRequired(@NonNull String key) {
    // Uses getRequiredWithString instead of getWithString; the result is cast with no null branch.
    Object untyped = getUntyped().getRequiredWithString(key);
    return ObjectAsAny.cast(untyped);
}

@NonNull
@Override
public UntypedMap getUntypedMap() {
    return getUntyped();
}

@NonNull
private MapFromString getUntyped() {
    // Guards the backing map under the name "_untyped"; every public operation depends on it.
    return CheckProperty.isDefined(this, "_untyped", untyped);
}

public boolean has(@NonNull String key) {
    return getUntyped().hasWithString(key);
}

@NonNull
public com.sap.client.odata.v4.StringList keys() {
    // Presized to size(); the backing map copies its keys into the list's untyped storage.
    com.sap.client.odata.v4.StringList keys = new com.sap.client.odata.v4.StringList(size());
    getUntyped().copyKeysTo(keys.getUntypedList());
    return keys;
}

public void set(@NonNull String key, @Nullable Object value) {
    getUntyped().setWithString(key, value);
}

@NonNull
public AnyMap setThis(@NonNull String key, @Nullable Object value) {
    getUntyped().setWithString(key, value);
    return this;
}

private void setUntyped(@NonNull MapFromString untyped) {
    this.untyped = untyped;
}

@NonNull
public EntryList sortedEntries() {
    // Sorting is delegated to a helper class that receives this map.
    return Map_sortedEntries_AnyMap.call(this);
}

@NonNull
public com.sap.client.odata.v4.AnyList values() {
    com.sap.client.odata.v4.AnyList values = new com.sap.client.odata.v4.AnyList(size());
    // Values are copied by the backing map straight into the new list's untyped storage.
    getUntyped().copyValuesTo(values.getUntypedList());
    return values;
}

@NonNull
private static Entry newEntry(@Nullable Object value, @NonNull String key) {
    Entry entry = new Entry();
    entry.setValue(value);
    entry.setKey(key);
    return entry;
}

@NonNull
private MapFromString untyped;

public AnyMap(int capacity) {
    // Integer.MIN_VALUE yields an EmptyMapFromString cast to MapFromString; any other value is the
    // initial capacity of a new MapFromString, and the no-argument constructor passes 16.
    setUntyped((capacity == Integer.MIN_VALUE)
    ? Any_as_core_MapFromString.cast(new EmptyMapFromString())
    : new MapFromString(capacity));
}

public AnyMap() {
    this(16);
}

@NonNull
public static final AnyMap empty = new AnyMap(Integer.MIN_VALUE);

} // class AnyMap
