/*
 * Provides a map from string keys to SimpleType, backed by a MapFromString held in _untyped_.
 * Every operation reaches that store through get_untyped, and typed reads cast the stored values
 * back with Any_as_data_SimpleType.cast. entries, keys and values each build a fresh list from the
 * store. Entry and EntryList give the key and value pairs that entries returns, with the same list
 * pattern as SimpleTypeList. The constructor chooses the backing map from the capacity:
 * Integer.MIN_VALUE selects an EmptyMapFromString, which the shared constant empty uses.
 */
package com.sap.client.odata.v4;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.MapFromString;
import com.sap.client.odata.v4.core.UntypedList;
import com.sap.client.odata.v4.core.UntypedMap;

public class SimpleTypeMap extends MapBase
{
    /**
     * A key and value pair as built by entries through newEntry; it holds no link back to the map.
     */
    public static class Entry
    {
        public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull java.lang.String getKey()
        {
            return key_;
        }

        public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleType getValue()
        {
            // The value is read through CheckProperty.isDefined, so a read before setValue is
            // caught by that helper and no raw null is returned.
            return com.sap.client.odata.v4.core.CheckProperty.isDefined(this, "value", value_);
        }

        public void setKey(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
                java.lang.String item)
        {
            key_ = item;
        }

        public void setValue(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleType item)
        {
            value_ = item;
        }

        /**
         * The key starts as the empty string until setKey runs.
         */
        private @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull java.lang.String key_ = "";
        /**
         * Has no initializer, so it is null until setValue is called.
         */
        private @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleType value_;
    }

    /**
     * Repeats the typed list pattern of SimpleTypeList for Entry elements. Reads cast with
     * Any_as_data_SimpleTypeMap_Entry.cast, and no comparer is overridden.
     */
    static public class EntryList extends ListBase implements Iterable<Entry>
    {
        public EntryList()
        {
            super(4);
        }

        public EntryList(int capacity)
        {
            super(capacity);
        }

        public void add(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull Entry item)
        {
            // As in SimpleTypeList, only add and addThis run the inherited validate; insertAt,
            // set, addAll and insertAll do not.
            getUntypedList().add(validate(item));
        }

        public void addAll(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
                EntryList source)
        {
            getUntypedList().addAll(source.getUntypedList());
        }

        public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull EntryList addThis(
                @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull Entry item)
        {
            add(item);
            return this;
        }

        public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull EntryList copy()
        {
            return this.slice(0);
        }

        public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull Entry first()
        {
            return Any_as_data_SimpleTypeMap_Entry.cast(getUntypedList().first());
        }

        public static @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
                EntryList from(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
                        java.util.List<Entry> source)
        {
            GenericList<Entry> tmp = new GenericList<Entry>(source);
            // Wraps the java.util.List and converts it to an any-list, then builds the typed
            // result through share.
            return EntryList.share(tmp.toAnyList());
        }

        public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull Entry get(int index)
        {
            return Any_as_data_SimpleTypeMap_Entry.cast(getUntypedList().get(index));
        }

        public boolean includes(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
                Entry item)
        {
            return indexOf(item) != -1;
        }

        public int indexOf(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull Entry item)
        {
            return indexOf(item, 0);
        }

        public int indexOf(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull Entry item, int indexFrom)
        {
            return getUntypedList().indexOf(item, indexFrom);
        }

        public void insertAll(int index, @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
                EntryList source)
        {
            getUntypedList().insertAll(index, source.getUntypedList());
        }

        public void insertAt(int index, @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull Entry item)
        {
            getUntypedList().insertAt(index, item);
        }

        @Override public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
                java.util.Iterator<Entry> iterator()
        {
            return toGeneric().iterator();
        }

        public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull Entry last()
        {
            return Any_as_data_SimpleTypeMap_Entry.cast(getUntypedList().last());
        }

        public int lastIndexOf(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull Entry item)
        {
            return lastIndexOf(item, java.lang.Integer.MAX_VALUE);
        }

        public int lastIndexOf(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
                Entry item, int indexFrom)
        {
            return getUntypedList().lastIndexOf(item, indexFrom);
        }

        public void set(int index, @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull Entry item)
        {
            getUntypedList().set(index, item);
        }

        public static @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
                EntryList share(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull ListBase source)
        {
            // Elements that are not Entry instances are left out and set anyMistyped, which is
            // then passed to shareWith together with the source.
            UntypedList untypedSource = source.getUntypedList();
            int count = untypedSource.length();
            EntryList result = new EntryList(count);
            boolean anyMistyped = false;
            for (int i = 0; i < count; i++)
            {
                Object item = untypedSource.get(i);
                if (item instanceof Entry)
                    result.add((Entry)item);
                else
                    anyMistyped = true;
            }
            result.shareWith(source, anyMistyped);
            return result;
        }

        public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull Entry single()
        {
            return Any_as_data_SimpleTypeMap_Entry.cast(getUntypedList().single());
        }

        public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull EntryList slice(
                int indexFrom)
        {
            return slice(indexFrom, java.lang.Integer.MAX_VALUE);
        }

        public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull EntryList slice(
                int indexFrom, int indexTo)
        {
            UntypedList untypedSource = getUntypedList();
            // startRange and endRange normalize the bounds, and their difference sizes the new
            // list before addRange copies that range into it.
            indexFrom = untypedSource.startRange(indexFrom);
            indexTo = untypedSource.endRange(indexTo);
            int count = indexTo - indexFrom;
            EntryList result = new EntryList(count);
            result.getUntypedList().addRange(untypedSource, indexFrom, indexTo);
            return result;
        }

        public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull java.util.List<Entry> toGeneric()
        {
            return new GenericList<Entry>(this);
        }

        /**
         * Uses the Integer.MIN_VALUE capacity, the same value used for the outer map's empty
         * constant.
         */
        static public final @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull EntryList empty =
                new EntryList(java.lang.Integer.MIN_VALUE);
    }

    /**
     * The Integer.MIN_VALUE capacity makes the constructor install an EmptyMapFromString rather
     * than a growable map.
     */
    static public final @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleTypeMap empty =
            new SimpleTypeMap(java.lang.Integer.MIN_VALUE);

    public SimpleTypeMap()
    {
        // With no argument, the starting capacity is 16.
        this(16);
    }

    public SimpleTypeMap(int capacity)
    {
        super();
        // Only Integer.MIN_VALUE selects the empty implementation, cast to MapFromString. Every
        // other value, including 0 or other negative numbers, is passed to new
        // MapFromString(capacity).
        set_untyped(capacity == java.lang.Integer.MIN_VALUE ? Any_as_core_MapFromString.cast(
                new com.sap.client.odata.v4.core.EmptyMapFromString()) : new MapFromString(capacity));
    }

    /**
     * The key is the item's local name, not its qualified name, so two types with the same local
     * name in different namespaces use the same key.
     */
    public void add(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleType item)
    {
        set(item.getLocalName(), item);
    }

    public boolean delete(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            java.lang.String key)
    {
        // Returns whatever deleteWithString reports for the key.
        return get_untyped().deleteWithString(key);
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull EntryList entries()
    {
        // Each key and value from the store's iterator becomes a new Entry, in the order that the
        // iterator yields them. The list is sized to the map's current size.
        EntryList result = new EntryList(get_untyped().size());
        com.sap.client.odata.v4.core.MapIteratorFromString iterator = get_untyped().iteratorFromString();
        while (iterator.next())
        {
            java.lang.String key = iterator.getKey();
            result.add(newEntry(Any_as_data_SimpleType.cast(iterator.getValue()), key));
        }
        return result;
    }

    public @androidx.annotation.Nullable @org.jetbrains.annotations.Nullable SimpleType get(
            @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull java.lang.String key)
    {
        // A null from the store means the key is absent and is returned as is; any other value is
        // cast to SimpleType.
        Object tmp = get_untyped().getWithString(key);
        return tmp == null ? null : Any_as_data_SimpleType.cast(tmp);
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleType getRequired(
            @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull java.lang.String key)
    {
        // Unlike get, absence is handled by getRequiredWithString rather than returned as null.
        return Any_as_data_SimpleType.cast(get_untyped().getRequiredWithString(key));
    }

    @Override public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            UntypedMap getUntypedMap()
    {
        return get_untyped();
    }

    public boolean has(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            java.lang.String key)
    {
        return get_untyped().hasWithString(key);
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull StringList keys()
    {
        // Builds a new StringList sized to the map, and the store copies its keys into it.
        StringList result = new StringList(size());
        get_untyped().copyKeysTo(result.getUntypedList());
        return result;
    }

    public void set(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            java.lang.String key, @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
                    SimpleType item)
    {
        // set returns nothing, while setThis does the same store call and returns this map for
        // chaining.
        get_untyped().setWithString(key, item);
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleTypeMap setThis(
            @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull java.lang.String key,
            @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleType item)
    {
        get_untyped().setWithString(key, item);
        return this;
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull EntryList sortedEntries()
    {
        // The sorted views are delegated to the helper classes Map_sortedEntries_SimpleTypeMap,
        // Map_sortedKeys_SimpleTypeMap and Map_sortedValues_SimpleTypeMap.
        return Map_sortedEntries_SimpleTypeMap.call(this);
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull StringList sortedKeys()
    {
        return Map_sortedKeys_SimpleTypeMap.call(this);
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleTypeList sortedValues()
    {
        return Map_sortedValues_SimpleTypeMap.call(this);
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleTypeList values()
    {
        // The values are copied into a new SimpleTypeList, so adding to or removing from the
        // returned list does not change the map.
        SimpleTypeList result = new SimpleTypeList(size());
        get_untyped().copyValuesTo(result.getUntypedList());
        return result;
    }

    private @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull MapFromString get_untyped()
    {
        // Every map operation goes through this check, which reports the property name "_untyped"
        // to CheckProperty.isDefined if the store is unset.
        return com.sap.client.odata.v4.core.CheckProperty.isDefined(this, "_untyped", _untyped_);
    }

    private void set_untyped(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            MapFromString item)
    {
        _untyped_ = item;
    }

    private @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            MapFromString _untyped_;

    private static @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull Entry newEntry(
            @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleType value,
            @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull java.lang.String key)
    {
        // Takes the value before the key; callers such as entries pass them in that order.
        Entry result = new Entry();
        result.setValue(value);
        result.setKey(key);
        return result;
    }
}
