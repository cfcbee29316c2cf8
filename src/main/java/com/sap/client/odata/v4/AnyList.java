/*
 * Holds values of any type, null included, in an ordered list built on ListBase's untyped list.
 * Reads cast each element back through ObjectAsAny, while share and from build a new list from
 * another source and keep only the items ObjectIsAny accepts. Slicing and copying always produce a
 * new list, not a view.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.ObjectAsAny;
import com.sap.client.odata.v4.core.ObjectIsAny;

import java.util.Iterator;
import java.util.List;

public class AnyList extends ListBase implements Iterable<Object> {

    public AnyList() {
        this(4);
    }

    public AnyList(int capacity) {
        super(capacity);
    }

    public void add(@Nullable Object item) {
        // Only add and addThis run the item through validate; insertAt and set store it directly.
        getUntypedList().add(validate(item));
    }

    public void addAll(@NonNull AnyList items) {
        getUntypedList().addAll(items.getUntypedList());
    }

    @NonNull
    public AnyList addThis(@Nullable Object item) {
        add(item);
        return this;
    }

    @NonNull
    public AnyList copy() {
        // A copy is a slice from index 0 to the end, giving a new list.
        return slice(0);
    }

    @Nullable
    public Object first() {
        return ObjectAsAny.cast(getUntypedList().first());
    }

    @NonNull
    public static AnyList from(@NonNull List<Object> items) {
        // Wraps the java.util.List in a GenericList, converts it to an any-list and passes it to
        // share for filtering.
        return AnyList.share(new GenericList<Object>(items).toAnyList());
    }

    @Nullable
    public Object get(int index) {
        return ObjectAsAny.cast(getUntypedList().get(index));
    }

    public boolean includes(@Nullable Object item) {
        // indexOf returns -1 for an absent item, so any other index means the item is present.
        return (indexOf(item) != -1);
    }

    public int indexOf(@Nullable Object item) {
        return indexOf(item, 0);
    }

    public int indexOf(@Nullable Object item, int startIndex) {
        return getUntypedList().indexOf(item, startIndex);
    }

    public void insertAll(int index, @NonNull AnyList items) {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    public void insertAt(int index, @Nullable Object item) {
        getUntypedList().insertAt(index, item);
    }

    @NonNull
    public Iterator<Object> iterator() {
        return toGeneric().iterator();
    }

    @Nullable
    public Object last() {
        return ObjectAsAny.cast(getUntypedList().last());
    }

    public int lastIndexOf(@Nullable Object item) {
        // Integer.MAX_VALUE as the start index makes the search begin past any real index,
        // covering the whole list.
        return lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@Nullable Object item, int startIndex) {
        return getUntypedList().lastIndexOf(item, startIndex);
    }

    public void set(int index, @Nullable Object item) {
        getUntypedList().set(index, item);
    }

    @NonNull
    public static AnyList share(@NonNull ListBase items) {
        // Copies each item that passes ObjectIsAny.check into a list presized to the source
        // length, and sets hasOther if any item fails. That flag goes to shareWith together with
        // the source list.
        com.sap.client.odata.v4.core.UntypedList untypedList = items.getUntypedList();
        final int length = untypedList.length();
        AnyList list = new AnyList(length);
        boolean hasOther = false;
        for (int index = 0; index < length; index++) {
            Object item = untypedList.get(index);
            if (ObjectIsAny.check(item)) {
                list.add(item);
            } else {
                hasOther = true;
            }
        }
        list.shareWith(items, hasOther);
        return list;
    }

    @Nullable
    public Object single() {
        return ObjectAsAny.cast(getUntypedList().single());
    }

    @NonNull
    public AnyList slice(int startIndex) {
        return slice(startIndex, Integer.MAX_VALUE);
    }

    @NonNull
    public AnyList slice(int startIndex, int endIndex) {
        com.sap.client.odata.v4.core.UntypedList untypedList = getUntypedList();
        // Bounds go through startRange and endRange before use; the result is sized end - start
        // and filled by addRange over that range.
        int start = untypedList.startRange(startIndex);
        int end = untypedList.endRange(endIndex);
        AnyList result = new AnyList(end - start);
        result.getUntypedList().addRange(untypedList, start, end);
        return result;
    }

    @NonNull
    public List<Object> toGeneric() {
        return new GenericList<Object>(this);
    }

    @NonNull
    public static final AnyList empty = new AnyList(Integer.MIN_VALUE);

} // class AnyList
