/*
 * Wraps the untyped list held by ListBase in a DataType-typed API: reads cast each stored object
 * back with Any_as_data_DataType, writes hand values to the untyped list, and add runs them
 * through validate first. share and from build a new list from another list's storage, slice and
 * copy make new lists over a normalized range, and the nested SortByName comparer orders elements
 * by name.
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

import org.jetbrains.annotations.NotNull;

public class DataTypeList extends ListBase implements Iterable<DataType> {

    /**
     * Passes Integer.MIN_VALUE as capacity, the same marker DataTypeMap uses to select its empty
     * backing map.
     */
    @NonNull
    @NotNull
    public static final DataTypeList empty = new DataTypeList(Integer.MIN_VALUE);


    public DataTypeList() {
        this(4);
    }

    public DataTypeList(int capacity) {
        super(capacity);
    }


    public void add(@NonNull @NotNull DataType value) {
        // Only add and addThis run values through validate; insertAt, set, addAll and insertAll
        // pass elements on as they are.
        getUntypedList().add(validate(value));
    }

    public void addAll(@NonNull @NotNull DataTypeList other) {
        getUntypedList().addAll(other.getUntypedList());
    }

    @NonNull
    @NotNull
    public DataTypeList addThis(@NonNull @NotNull DataType value) {
        add(value); return this;
    }

    @NonNull
    @NotNull
    public DataTypeList copy() {
        // slice(0) takes the default end of Integer.MAX_VALUE, which endRange adjusts, and puts
        // every element into a new list.
        return slice(0);
    }

    @NonNull
    @NotNull
    public DataType first() {
        return Any_as_data_DataType.cast(getUntypedList().first());
    }

    @NonNull
    @NotNull
    public static DataTypeList from(@NonNull @NotNull List<DataType> other) {
        // Wraps the java.util.List, converts it to an untyped list and then runs share over it, so
        // it follows share's element check.
        return share(new GenericList<DataType>(other).toAnyList());
    }

    @NonNull
    @NotNull
    public DataType get(int i) {
        return Any_as_data_DataType.cast(getUntypedList().get(i));
    }

    @NonNull
    @NotNull
    public Comparer getComparer() {
        return SortByName.singleton;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    DataType getNullable(int i) {
        Object obj = this.getUntypedList().get(i);
        if (obj == null) {
            return null;
        }
        return Any_as_data_DataType.cast(obj);
    }

    public boolean includes(@NonNull @NotNull DataType searchElement) {
        return this.indexOf(searchElement) != -1;
    }

    public int indexOf(@NonNull @NotNull DataType searchElement) {
        return indexOf(searchElement, 0);
    }

    public int indexOf(@NonNull @NotNull DataType searchElement, int fromIndex) {
        return getUntypedList().indexOf(searchElement, fromIndex);
    }

    public void insertAll(int index, @NonNull @NotNull DataTypeList other) {
        getUntypedList().insertAll(index, other.getUntypedList());
    }

    public void insertAt(int index, @NonNull @NotNull DataType value) {
        getUntypedList().insertAt(index, value);
    }

    @NonNull
    @NotNull
    public Iterator<DataType> iterator() {
        return this.toGeneric().iterator();
    }

    @NonNull
    @NotNull
    public DataType last() {
        return Any_as_data_DataType.cast(getUntypedList().last());
    }

    public int lastIndexOf(@NonNull @NotNull DataType searchElement) {
        // Passes Integer.MAX_VALUE as the starting index, the counterpart of indexOf starting at
        // 0.
        return this.lastIndexOf(searchElement, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull @NotNull DataType searchElement, int fromIndex) {
        return getUntypedList().lastIndexOf(searchElement, fromIndex);
    }

    public void set(int i, @NonNull @NotNull DataType value) {
        getUntypedList().set(i, value);
    }

    @NonNull
    @NotNull
    public static DataTypeList share(@NonNull @NotNull ListBase other) {
        UntypedList otherList = other.getUntypedList();

        // Walks every element: DataType instances are added to the new list, anything else only
        // sets invalidFound; for [type, "x", type] the new list gets two elements and invalidFound
        // is true, and both go to shareWith together with the source.
        int n = otherList.length();
        DataTypeList newList = new DataTypeList(n);
        boolean invalidFound = false;
        for (int i = 0; i < n; ++i) {
            Object obj = otherList.get(i);
            if (obj instanceof DataType) {
                DataType v = (DataType) obj;
                newList.add(v);
            } else {
                invalidFound = true;
            }
        }

        newList.shareWith(other, invalidFound);
        return newList;
    }

    @NonNull
    @NotNull
    public DataType single() {
        return Any_as_data_DataType.cast(getUntypedList().single());
    }

    @NonNull
    @NotNull
    public DataTypeList slice(int start) {
        return slice(start, Integer.MAX_VALUE);
    }

    @NonNull
    @NotNull
    public DataTypeList slice(int start, int end) {
        UntypedList otherList = getUntypedList();
        // Both ends are normalized before end - start sizes the new list, so out-of-range
        // arguments reach addRange already adjusted.
        start = otherList.startRange(start);
        end = otherList.endRange(end);

        DataTypeList newList = new DataTypeList(end - start);
        newList.getUntypedList().addRange(otherList, start, end);
        return newList;
    }

    @NonNull
    @NotNull
    public List<DataType> toGeneric() {
        return new GenericList<DataType>(this);
    }



    static class SortByName extends Comparer {

        @NonNull
        @NotNull
        public static final SortByName singleton = new SortByName();


        /**
         * Casts both arguments and compares their names with StringFunction.compareTo, so two
         * types with equal names compare as equal whatever their codes.
         */
        public int compare(@Nullable @org.jetbrains.annotations.Nullable Object first, @Nullable @org.jetbrains.annotations.Nullable Object second) {
            DataType ia = Any_as_data_DataType.cast(first);
            DataType ib = Any_as_data_DataType.cast(second);
            return StringFunction.compareTo(ia.getName(), ib.getName());
        }

    }

}
