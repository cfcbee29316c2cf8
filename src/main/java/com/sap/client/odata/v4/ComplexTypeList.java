/*
 * Keeps complex types in order on top of the untyped list from ListBase, and casts elements back
 * to ComplexType as they are read. share and from build a typed list from another list's
 * ComplexType elements and pass the source to shareWith; slice and copy build new lists. The
 * comparer orders elements by name. Within this class, a capacity of Integer.MIN_VALUE is used
 * only to build the shared empty instance.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

public class ComplexTypeList extends ListBase implements Iterable<ComplexType> {
    public ComplexTypeList() {
        this(4);
    }

    public ComplexTypeList(int capacity) {
        super(capacity);
    }

    public void add(@NonNull ComplexType element) {
        // The element goes through validate first, and what validate returns is what gets stored.
        getUntypedList().add(validate(element));
    }

    public void addAll(@NonNull ComplexTypeList elements) {
        getUntypedList().addAll(elements.getUntypedList());
    }

    @NonNull
    public ComplexTypeList addThis(@NonNull ComplexType element) {
        add(element);
        return this;
    }

    @NonNull
    public ComplexTypeList copy() {
        // A copy is slice(0), which builds a new list and fills it with addRange.
        return slice(0);
    }

    @NonNull
    public ComplexType first() {
        return Any_as_data_ComplexType.cast(getUntypedList().first());
    }

    @NonNull
    public static ComplexTypeList from(@NonNull List<ComplexType> elements) {
        // Wraps the Java list as an untyped list and then goes through share, so elements that are
        // not ComplexType are left out.
        return share(new GenericList<ComplexType>(elements).toAnyList());
    }

    @NonNull
    public ComplexType get(int index) {
        return Any_as_data_ComplexType.cast(getUntypedList().get(index));
    }

    @Override
    @NonNull
    public Comparer getComparer() {
        return SortByName.singleton;
    }

    public boolean includes(@NonNull ComplexType element) {
        // indexOf reports a missing element as -1.
        return indexOf(element) != -1;
    }

    public int indexOf(@NonNull ComplexType element) {
        return indexOf(element, 0);
    }

    public int indexOf(@NonNull ComplexType element, int fromIndex) {
        return getUntypedList().indexOf(element, fromIndex);
    }

    public void insertAll(int atIndex, @NonNull ComplexTypeList elements) {
        getUntypedList().insertAll(atIndex, elements.getUntypedList());
    }

    public void insertAt(int index, @NonNull ComplexType element) {
        getUntypedList().insertAt(index, element);
    }

    @NonNull
    public Iterator<ComplexType> iterator() {
        // Iterates through a GenericList view that is created for this call.
        return toGeneric().iterator();
    }

    @NonNull
    public ComplexType last() {
        return Any_as_data_ComplexType.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull ComplexType element) {
        return lastIndexOf(element, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull ComplexType element, int beforeIndex) {
        return getUntypedList().lastIndexOf(element, beforeIndex);
    }

    public void set(int index, @NonNull ComplexType element) {
        getUntypedList().set(index, element);
    }

    @NonNull
    public static ComplexTypeList share(@NonNull ListBase typed) {
        UntypedList untyped = typed.getUntypedList();
        int count = untyped.length();
        ComplexTypeList array = new ComplexTypeList(count);
        // Collects only the elements that are ComplexType. For example, a source holding a type, a
        // string and a type gives a two-element list with inconsistent set to true, and this flag
        // is passed to shareWith together with the source.
        boolean inconsistent = false;
        for (int i = 0; i < count; i++) {
            Object element = untyped.get(i);
            if (element instanceof ComplexType) {
                array.add((ComplexType) element);
            } else {
                inconsistent = true;
            }
        }
        array.shareWith(typed, inconsistent);
        return array;
    }

    @NonNull
    public ComplexType single() {
        return Any_as_data_ComplexType.cast(getUntypedList().single());
    }

    @NonNull
    public ComplexTypeList slice(int start) {
        // Passes Integer.MAX_VALUE as the end bound, which slice(int, int) runs through endRange.
        return slice(start, Integer.MAX_VALUE);
    }

    @NonNull
    public ComplexTypeList slice(int start, int end) {
        UntypedList untyped = getUntypedList();
        // Both bounds go through the untyped list's range functions before use, and the new list's
        // capacity is the resulting span finish - begin.
        int begin = untyped.startRange(start);
        int finish = untyped.endRange(end);
        ComplexTypeList array = new ComplexTypeList(finish - begin);
        array.getUntypedList().addRange(untyped, begin, finish);
        return array;
    }

    @NonNull
    public List<ComplexType> toGeneric() {
        return new GenericList<ComplexType>(this);
    }

    @NonNull
    public static final ComplexTypeList empty = new ComplexTypeList(Integer.MIN_VALUE);

    static class SortByName extends Comparer {
        /**
         * Both arguments are cast to ComplexType, then ordered by getName with
         * StringFunction.compareTo.
         */
        public int compare(@Nullable Object a, @Nullable Object b) {
            ComplexType a1 = Any_as_data_ComplexType.cast(a);
            ComplexType b1 = Any_as_data_ComplexType.cast(b);
            return StringFunction.compareTo(a1.getName(), b1.getName());
        }

        @NonNull
        public static final SortByName singleton = new SortByName();
    }
}
