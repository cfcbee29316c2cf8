/*
 * Wraps a string-keyed MapFromString so that callers can store and read PathAnnotations values
 * through typed methods, and supplies EntryList, a typed list of key/value Entry pairs. Every map
 * operation reaches the backing map through getUntyped, which checks with CheckProperty that the
 * map was set. The constructors set it, choosing an EmptyMapFromString when the size argument is
 * Integer.MIN_VALUE, as the shared empty instance does. entries, keys and values each build a new
 * typed list from the backing map's current contents.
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

/**
 A map from string keys to PathAnnotations values.
 */
public class PathAnnotationsMap extends MapBase {

    /**
     * Shared instance built with the Integer.MIN_VALUE sentinel, so its backing map is an
     * EmptyMapFromString rather than a sized MapFromString.
     */
    @NonNull
    public final static PathAnnotationsMap empty = new PathAnnotationsMap(Integer.MIN_VALUE);

    /**
     * Typed list over ListBase's untyped list: reads cast each stored item back to Entry through
     * Any_as_data_PathAnnotationsMap_Entry, and writes store the Entry object itself.
     */
    public static class EntryList extends ListBase implements Iterable<Entry> {
        /**
         * Shared list created with the same Integer.MIN_VALUE argument as the map's empty
         * instance; the argument is passed to ListBase unchanged.
         */
        @NonNull
        public final static EntryList empty = new EntryList(Integer.MIN_VALUE);

        public EntryList() {
            this(4);
        }
        public EntryList(int initialCapacity) {
            super(initialCapacity);
        }
        /**
         * Only add passes the value through validate before storing it; insertAt, set, insertAll
         * and addAll store their values without that call.
         */
        public void add(@NonNull Entry value) {
            getUntypedList().add(validate(value));
        }
        public void addAll(@NonNull EntryList values) {
            getUntypedList().addAll(values.getUntypedList());
        }
        @NonNull
        public EntryList addThis(@NonNull Entry value) {
            add(value);
            return this;
        }
        /**
         * Copies by slicing from index 0 to the end, giving a new list with the same length and
         * order.
         */
        @NonNull
        public EntryList copy() {
            return slice(0);
        }
        @NonNull
        public Entry first() {
            return Any_as_data_PathAnnotationsMap_Entry.cast(getUntypedList().first());
        }
        @NonNull
        public static EntryList from(@NonNull List<Entry> values) {
            return share(new GenericList<>(values).toAnyList());
        }
        @NonNull
        public Entry get(int index) {
            return Any_as_data_PathAnnotationsMap_Entry.cast(getUntypedList().get(index));
        }
        /**
         * Relies on indexOf returning -1 when no match is found from index 0 onward.
         */
        public boolean includes(@NonNull Entry value) {
            return indexOf(value) != -1;
        }
        public int indexOf(@NonNull Entry value) {
            return indexOf(value, 0);
        }
        public int indexOf(@NonNull Entry value, int fromIndex) {
            return getUntypedList().indexOf(value, fromIndex);
        }
        public void insertAll(int index, @NonNull PathAnnotationsMap.EntryList values) {
            getUntypedList().insertAll(index, values.getUntypedList());
        }
        public void insertAt(int index, @NonNull Entry value) {
            getUntypedList().insertAt(index, value);
        }
        @NonNull
        @Override
        public Iterator<Entry> iterator() {
            return toGeneric().iterator();
        }
        @NonNull
        public Entry last() {
            return Any_as_data_PathAnnotationsMap_Entry.cast(getUntypedList().last());
        }
        /**
         * Passes Integer.MAX_VALUE as the start, so the backward search covers the whole list.
         */
        public int lastIndexOf(@NonNull Entry value) {
            return lastIndexOf(value, Integer.MAX_VALUE);
        }
        public int lastIndexOf(@NonNull Entry value, int fromIndex) {
            return getUntypedList().lastIndexOf(value, fromIndex);
        }
        public void set(int index, @NonNull Entry value) {
            getUntypedList().set(index, value);
        }
        /**
         * Builds a new list holding every Entry item of the source, in order; any other item is
         * skipped and sets isStale, and that flag is passed to shareWith together with the source
         * list. Example: a source of [entryA, "x", entryB] yields [entryA, entryB] with isStale
         * true.
         */
        @NonNull
        public static PathAnnotationsMap.EntryList share(@NonNull ListBase list) {
            UntypedList untypedList = list.getUntypedList();
            int len = untypedList.length();
            PathAnnotationsMap.EntryList sharedList = new PathAnnotationsMap.EntryList(len);
            boolean isStale = false;
            for (int ix = 0; ix < len; ix++) {
                Object item = untypedList.get(ix);
                if (item instanceof Entry) {
                    sharedList.add((Entry) item);
                } else {
                    isStale = true;
                }
            }
            sharedList.shareWith(list, isStale);
            return sharedList;
        }
        @NonNull
        public Entry single() {
            return Any_as_data_PathAnnotationsMap_Entry.cast(getUntypedList().single());
        }
        @NonNull
        public EntryList slice(int startIndex) {
            return slice(startIndex, Integer.MAX_VALUE);
        }
        /**
         * startRange and endRange adjust the requested indexes against this list before the copy,
         * so the capacity endIndex - startIndex is computed from the adjusted bounds; the
         * one-argument slice supplies Integer.MAX_VALUE as the end.
         */
        @NonNull
        public EntryList slice(int startIndex, int endIndex) {
            UntypedList untypedList = getUntypedList();
            startIndex = untypedList.startRange(startIndex);
            endIndex = untypedList.endRange(endIndex);
            EntryList listCopy = new EntryList(endIndex - startIndex);
            listCopy.getUntypedList().addRange(untypedList, startIndex, endIndex);
            return listCopy;
        }
        @NonNull
        public List<Entry> toGeneric() {
            return new GenericList<>(this);
        }
    }

    /**
     * Mutable key/value pair. The key starts as an empty string and the value starts unset, so
     * getValue checks it through CheckProperty.isDefined under the name "value".
     */
    public static class Entry {
        @NonNull
        public String getKey() {
            return key_;
        }
        @NonNull
        public PathAnnotations getValue() {
            return CheckProperty.isDefined(this, "value", value_);
        }
        public void setKey(@NonNull String key) {
            key_ = key;
        }
        public void setValue(@NonNull PathAnnotations value) {
            value_ = value;
        }
        @NonNull
        private String key_ = "";
        @NonNull
        private PathAnnotations value_;
    }

    public PathAnnotationsMap() {
        this(16);
    }
    /**
     * Integer.MIN_VALUE is the sentinel that selects the empty map; any other size is passed to
     * MapFromString as its initial size.
     */
    public PathAnnotationsMap(int size) {
        setUntyped(
            size == Integer.MIN_VALUE
                ? Any_as_core_MapFromString.cast(new EmptyMapFromString())
                : new MapFromString(size));
    }
    public boolean delete(@NonNull String key) {
        return getUntyped().deleteWithString(key);
    }
    /**
     * Walks the backing map with its iterator, calling next before each read, and wraps each key
     * and value into a new Entry through createEntry. The result is sized to the map's size at the
     * start of the call.
     */
    @NonNull
    public EntryList entries() {
        EntryList result = new EntryList(getUntyped().size());
        MapIteratorFromString iter = getUntyped().iteratorFromString();
        while(iter.next()) {
            String key = iter.getKey();
            result.add(createEntry(Any_as_data_PathAnnotations.cast(iter.getValue()), key));
        }
        return result;
    }
    /**
     * Returns null when the backing lookup returns null; any other result is cast to
     * PathAnnotations.
     */
    @Nullable
    public PathAnnotations get(@NonNull String key) {
        Object result = getUntyped().getWithString(key);
        return result != null ? Any_as_data_PathAnnotations.cast(result) : null;
    }
    /**
     * Unlike get, delegates to getRequiredWithString, so a missing key is handled by the backing
     * map rather than reported as null.
     */
    @NonNull
    public PathAnnotations getRequired(@NonNull String key) {
        return Any_as_data_PathAnnotations.cast(getUntyped().getRequiredWithString(key));
    }
    @NonNull
    @Override
    public UntypedMap getUntypedMap() {
        return getUntyped();
    }
    /**
     * All public map operations read the backing map through this method, so the isDefined check
     * on "_untyped" runs on every call.
     */
    @NonNull
    private MapFromString getUntyped() {
        return CheckProperty.isDefined(this, "_untyped", untyped);
    }
    public boolean has(@NonNull String key) {
        return getUntyped().hasWithString(key);
    }
    @NonNull
    public StringList keys() {
        StringList result = new StringList(size());
        getUntyped().copyKeysTo(result.getUntypedList());
        return result;
    }
    public void set(@NonNull String key, @NonNull PathAnnotations value) {
        getUntyped().setWithString(key, value);
    }
    /**
     * Same store as set, but returns this so that calls can be chained.
     */
    @NonNull
    public PathAnnotationsMap setThis(@NonNull String key, @NonNull PathAnnotations value) {
        getUntyped().setWithString(key, value);
        return this;
    }
    private void setUntyped(@NonNull MapFromString value) {
        untyped = value;
    }
    @NonNull
    public PathAnnotationsList values() {
        PathAnnotationsList result = new PathAnnotationsList(size());
        getUntyped().copyValuesTo(result.getUntypedList());
        return result;
    }
    @NonNull
    private static Entry createEntry(@NonNull PathAnnotations value, @NonNull String key) {
        Entry e = new Entry();
        e.setValue(value);
        e.setKey(key);
        return e;
    }

    @NonNull
    @NotNull
    private MapFromString untyped;

}
