/*
 * Keeps AnnotationTerm values in a string-keyed map that wraps a core MapFromString, with a nested
 * Entry key/value pair and an EntryList of such pairs. Every map operation reaches the backing map
 * through getUntyped, which checks through CheckProperty that it has been set; both constructors
 * set it before anything else runs. Reading methods such as entries, keys and values build fresh
 * lists sized to the map. add keys each term by its local name, while set and setThis take an
 * explicit key.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.EmptyMapFromString;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.MapFromString;
import com.sap.client.odata.v4.core.MapIteratorFromString;
import com.sap.client.odata.v4.core.UntypedMap;

import java.util.Iterator;
import java.util.List;

public class AnnotationTermMap extends MapBase {

/**
 * Typed list of Entry pairs over ListBase's untyped list; entries() and sortedEntries() return
 * this type.
 */
public static class EntryList extends ListBase implements Iterable<Entry> {

    public EntryList() {
        this(4);
    }

    public EntryList(int capacity) {
        super(capacity);
    }

    /**
     * Only add and addThis pass the item through validate before storing it.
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
        // A copy is the slice from index 0 to the end, so it is a new list rather than a shared
        // one.
        return slice(0);
    }

    @NonNull
    public Entry first() {
        // The stored element is untyped, so it is cast back to Entry on the way out; get, last and
        // single do the same.
        return Any_as_data_AnnotationTermMap_Entry.cast(getUntypedList().first());
    }

    @NonNull
    public static EntryList from(@NonNull List<Entry> items) {
        // Wraps the java.util.List in a GenericList, turns it into an any-list and hands it to
        // share, which keeps only the Entry items.
        return EntryList.share(new GenericList<Entry>(items).toAnyList());
    }

    @NonNull
    public Entry get(int index) {
        return Any_as_data_AnnotationTermMap_Entry.cast(getUntypedList().get(index));
    }

    public boolean includes(@NonNull Entry item) {
        // indexOf yields -1 for an absent item, so any other result means the item is present.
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
        // Iterates through a GenericList view built over this list by toGeneric.
        return toGeneric().iterator();
    }

    @NonNull
    public Entry last() {
        return Any_as_data_AnnotationTermMap_Entry.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull Entry item) {
        // Passes Integer.MAX_VALUE as the start so the search begins past any real index and
        // covers the whole list.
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
        // Walks the source list once, copying each Entry item and setting hasOther when any item
        // is of another type; the result is presized to the source length. That flag goes to
        // shareWith together with the source list.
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
        return Any_as_data_AnnotationTermMap_Entry.cast(getUntypedList().single());
    }

    @NonNull
    public EntryList slice(int startIndex) {
        return slice(startIndex, Integer.MAX_VALUE);
    }

    @NonNull
    public EntryList slice(int startIndex, int endIndex) {
        com.sap.client.odata.v4.core.UntypedList untypedList = getUntypedList();
        // Both bounds go through startRange and endRange before use, so slice(0) with endIndex
        // Integer.MAX_VALUE reaches the list's end; the result is sized end - start and filled by
        // addRange over that range.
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
 * One key/value pair as produced by entries(); it is a detached holder, so changing it does not
 * touch the map.
 */
public static class Entry {

    @NonNull
    private com.sap.client.odata.v4.AnnotationTerm value_;

    @NonNull
    public com.sap.client.odata.v4.AnnotationTerm getValue() {
        return com.sap.client.odata.v4.core.CheckProperty.isDefined(this, "value", this.value_);
    }

    public void setValue(@NonNull com.sap.client.odata.v4.AnnotationTerm value_) {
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

/**
 * Uses the term's local name as the key, so two terms with the same local name go to the same key.
 */
public void add(@NonNull AnnotationTerm value) {
    set(value.getLocalName(), value);
}

public boolean delete(@NonNull String key) {
    return getUntyped().deleteWithString(key);
}

@NonNull
public com.sap.client.odata.v4.AnnotationTermMap.EntryList entries() {
    // Presized to the map's size, then filled by walking the backing iterator; each step builds a
    // new Entry from the current key and its value cast to AnnotationTerm.
    com.sap.client.odata.v4.AnnotationTermMap.EntryList entries = new com.sap.client.odata.v4.AnnotationTermMap.EntryList(getUntyped().size());
    MapIteratorFromString iter = getUntyped().iteratorFromString();
    while (iter.next()) {
        String key = iter.getKey();
        com.sap.client.odata.v4.AnnotationTermMap.Entry entry = AnnotationTermMap.newEntry(Any_as_data_AnnotationTerm.cast(iter.getValue()), key);
        entries.add(entry);
    }
    return entries;
}

@Nullable
public AnnotationTerm get(@NonNull String key) {
    // A null from getWithString is returned as null; any other value is cast to AnnotationTerm.
    Object untyped = getUntyped().getWithString(key);
    if (untyped != null) {
        return Any_as_data_AnnotationTerm.cast(untyped);
    } else {
        return null;
    }
}

@NonNull
public AnnotationTerm getRequired(@NonNull String key) {
    // Unlike get, the lookup goes through getRequiredWithString, and the result is cast with no
    // null branch.
    Object untyped = getUntyped().getRequiredWithString(key);
    return Any_as_data_AnnotationTerm.cast(untyped);
}

@NonNull
@Override
public UntypedMap getUntypedMap() {
    return getUntyped();
}

@NonNull
private MapFromString getUntyped() {
    // Guards the backing map under the name "_untyped"; every public operation here goes through
    // this check.
    return CheckProperty.isDefined(this, "_untyped", untyped);
}

public boolean has(@NonNull String key) {
    return getUntyped().hasWithString(key);
}

@NonNull
public com.sap.client.odata.v4.StringList keys() {
    // Presized to size(), then the backing map copies its keys straight into the list's untyped
    // storage; values() works the same way for values.
    com.sap.client.odata.v4.StringList keys = new com.sap.client.odata.v4.StringList(size());
    getUntyped().copyKeysTo(keys.getUntypedList());
    return keys;
}

public void set(@NonNull String key, @NonNull AnnotationTerm value) {
    getUntyped().setWithString(key, value);
}

@NonNull
public AnnotationTermMap setThis(@NonNull String key, @NonNull AnnotationTerm value) {
    getUntyped().setWithString(key, value);
    return this;
}

private void setUntyped(@NonNull MapFromString untyped) {
    this.untyped = untyped;
}

@NonNull
public EntryList sortedEntries() {
    // Sorting is done by a separate helper class that receives this map; sortedKeys and
    // sortedValues do the same.
    return Map_sortedEntries_AnnotationTermMap.call(this);
}

@NonNull
public com.sap.client.odata.v4.StringList sortedKeys() {
    return Map_sortedKeys_AnnotationTermMap.call(this);
}

@NonNull
public com.sap.client.odata.v4.AnnotationTermList sortedValues() {
    return Map_sortedValues_AnnotationTermMap.call(this);
}

@NonNull
public com.sap.client.odata.v4.AnnotationTermList values() {
    com.sap.client.odata.v4.AnnotationTermList values = new com.sap.client.odata.v4.AnnotationTermList(size());
    getUntyped().copyValuesTo(values.getUntypedList());
    return values;
}

@NonNull
private static Entry newEntry(@NonNull AnnotationTerm value, @NonNull String key) {
    Entry entry = new Entry();
    entry.setValue(value);
    entry.setKey(key);
    return entry;
}

@NonNull
private MapFromString untyped;

public AnnotationTermMap(int capacity) {
    // Integer.MIN_VALUE selects an EmptyMapFromString cast to MapFromString; any other value
    // becomes the initial capacity of a new MapFromString, and the no-argument constructor passes
    // 16.
    setUntyped((capacity == Integer.MIN_VALUE)
    ? Any_as_core_MapFromString.cast(new EmptyMapFromString())
    : new MapFromString(capacity));
}

public AnnotationTermMap() {
    this(16);
}

@NonNull
public static final AnnotationTermMap empty = new AnnotationTermMap(Integer.MIN_VALUE);

} // class AnnotationTermMap
