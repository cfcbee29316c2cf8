/*
 * Provides a typed list of SimpleType on top of the untyped storage that ListBase holds. Each read
 * casts the stored element back through Any_as_data_SimpleType.cast, while writes hand items to
 * the untyped list. share builds a typed list from any ListBase, keeping only SimpleType items and
 * passing a mistyped flag to shareWith. copy and slice build a new list over a range of this one.
 * getComparer supplies SortByName, which orders by qualified name.
 */
package com.sap.client.odata.v4;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

public class SimpleTypeList extends ListBase implements Iterable<SimpleType>
{
    public SimpleTypeList()
    {
        // With no argument, the starting capacity is 4.
        super(4);
    }

    public SimpleTypeList(int capacity)
    {
        super(capacity);
    }

    public void add(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            SimpleType item)
    {
        // Only add and addThis pass the item through the inherited validate. insertAt, set, addAll
        // and insertAll hand items to the untyped list directly.
        getUntypedList().add(validate(item));
    }

    public void addAll(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            SimpleTypeList source)
    {
        // Appends the source's untyped contents as a block; the items are not checked one by one.
        getUntypedList().addAll(source.getUntypedList());
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            SimpleTypeList addThis(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
                    SimpleType item)
    {
        // Returns this list so that calls can be chained.
        add(item);
        return this;
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleTypeList copy()
    {
        // Slicing from index 0 yields a new list over the whole range of this one, so later adds
        // or removals on either list do not change the other.
        return this.slice(0);
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleType first()
    {
        return Any_as_data_SimpleType.cast(getUntypedList().first());
    }

    public static @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleTypeList from(
            @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
                    java.util.List<SimpleType> source)
    {
        // The java.util.List is wrapped in a GenericList and turned into an any-list, and share
        // then builds the typed result from it.
        GenericList<SimpleType> tmp = new GenericList<SimpleType>(source);
        return SimpleTypeList.share(tmp.toAnyList());
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleType get(int index)
    {
        return Any_as_data_SimpleType.cast(getUntypedList().get(index));
    }

    @Override public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            com.sap.client.odata.v4.core.Comparer getComparer()
    {
        // Ordering uses SortByName, which compares the getName values, that is, the qualified
        // names.
        return SortByName.singleton;
    }

    public boolean includes(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            SimpleType item)
    {
        // Membership is whether indexOf, searching from index 0, finds a position other than -1.
        return indexOf(item) != -1;
    }

    public int indexOf(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            SimpleType item)
    {
        return indexOf(item, 0);
    }

    public int indexOf(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            SimpleType item, int indexFrom)
    {
        return getUntypedList().indexOf(item, indexFrom);
    }

    public void insertAll(int index, @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            SimpleTypeList source)
    {
        getUntypedList().insertAll(index, source.getUntypedList());
    }

    public void insertAt(int index, @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            SimpleType item)
    {
        getUntypedList().insertAt(index, item);
    }

    @Override public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            java.util.Iterator<SimpleType> iterator()
    {
        return toGeneric().iterator();
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleType last()
    {
        return Any_as_data_SimpleType.cast(getUntypedList().last());
    }

    public int lastIndexOf(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            SimpleType item)
    {
        // Passes Integer.MAX_VALUE as indexFrom; how that start is bounded is left to
        // UntypedList.lastIndexOf.
        return lastIndexOf(item, java.lang.Integer.MAX_VALUE);
    }

    public int lastIndexOf(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            SimpleType item, int indexFrom)
    {
        return getUntypedList().lastIndexOf(item, indexFrom);
    }

    public void set(int index, @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleType item)
    {
        getUntypedList().set(index, item);
    }

    public static @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleTypeList share(
            @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull ListBase source)
    {
        // Every element of the source is inspected. SimpleType items are added through add, and
        // any other element is left out and raises anyMistyped. For example, a source of three
        // elements with one string gives a result of two items with anyMistyped true. shareWith
        // then receives the source and that flag.
        UntypedList untypedSource = source.getUntypedList();
        int count = untypedSource.length();
        SimpleTypeList result = new SimpleTypeList(count);
        boolean anyMistyped = false;
        for (int i = 0; i < count; i++)
        {
            Object item = untypedSource.get(i);
            if (item instanceof SimpleType)
                result.add((SimpleType)item);
            else
                anyMistyped = true;
        }
        result.shareWith(source, anyMistyped);
        return result;
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleType single()
    {
        return Any_as_data_SimpleType.cast(getUntypedList().single());
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            SimpleTypeList slice(int indexFrom)
    {
        return slice(indexFrom, java.lang.Integer.MAX_VALUE);
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
            SimpleTypeList slice(int indexFrom, int indexTo)
    {
        UntypedList untypedSource = getUntypedList();
        // The bounds are normalized by startRange and endRange before use, and the count between
        // them sets the new list's capacity. If the normalized bounds are 1 and 5, the count is 4,
        // and addRange copies the elements at indexes 1 through 4.
        indexFrom = untypedSource.startRange(indexFrom);
        indexTo = untypedSource.endRange(indexTo);
        int count = indexTo - indexFrom;
        SimpleTypeList result = new SimpleTypeList(count);
        result.getUntypedList().addRange(untypedSource, indexFrom, indexTo);
        return result;
    }

    public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull java.util.List<SimpleType> toGeneric()
    {
        return new GenericList<SimpleType>(this);
    }

    /**
     * Both operands are cast to SimpleType before comparing, so the comparer is meant only for
     * lists of SimpleType. The names are compared with StringFunction.compareTo.
     */
    static class SortByName extends com.sap.client.odata.v4.core.Comparer
    {
        @Override public int compare(@androidx.annotation.Nullable @org.jetbrains.annotations.Nullable
                java.lang.Object a, @androidx.annotation.Nullable @org.jetbrains.annotations.Nullable
                java.lang.Object b)
        {
            SimpleType i = Any_as_data_SimpleType.cast(a);
            SimpleType j = Any_as_data_SimpleType.cast(b);
            return com.sap.client.odata.v4.core.StringFunction.compareTo(i.getName(), j.getName());
        }

        @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
        static public final SortByName singleton = new SortByName();
    }

    /**
     * Built with the capacity Integer.MIN_VALUE. SimpleTypeMap's constructor treats that same
     * value as a request for an empty map implementation.
     */
    static public final @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull SimpleTypeList empty =
            new SimpleTypeList(java.lang.Integer.MIN_VALUE);
}
