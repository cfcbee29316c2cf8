/*
 * Keeps LocalDate values in the untyped list held by ListBase and gives them a typed interface,
 * casting each element back through Any_as_data_LocalDate on every read. Copies come from slice,
 * which normalizes the index range and copies that span into a new list. share builds a typed list
 * from any ListBase by keeping only its LocalDate elements. Iteration and toGeneric expose the
 * list as a java.util.List through GenericList, and toDynamic hands it over as a DataValueList
 * tagged with the LOCAL_DATE type.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LocalDateList extends ListBase implements Iterable<LocalDate> {

    @NonNull
    @NotNull
    public static final LocalDateList empty = new LocalDateList(Integer.MIN_VALUE);

    /**
     * Default initial capacity of four items.
     */
    public LocalDateList() {
        this(4);
    }

    public LocalDateList(int capacity) {
        super(capacity);
    }

    /**
     * Passes the item through validate before storing; addAll, insertAll, insertAt and set hand
     * items straight to the untyped list.
     */
    public void add(@NonNull @NotNull LocalDate item) {
        this.getUntypedList().add(validate(item));
    }

    public void addAll(@NonNull @NotNull LocalDateList list) {
        this.getUntypedList().addAll(list.getUntypedList());
    }

    /**
     * Returns this after adding so calls can be chained.
     */
    @NonNull
    @NotNull
    public LocalDateList addThis(@NonNull @NotNull LocalDate item) {
        this.add(item);
        return this;
    }

    /**
     * Slices from index 0 to the end, producing a separate list with every element.
     */
    @NonNull
    @NotNull
    public LocalDateList copy() {
        return this.slice(0);
    }

    @NonNull
    @NotNull
    public LocalDate first() {
        return Any_as_data_LocalDate.cast(this.getUntypedList().first());
    }

    /**
     * Wraps the java.util.List, converts it to an untyped list and lets share pick out the
     * LocalDate elements.
     */
    @NonNull
    @NotNull
    public static LocalDateList from(@NonNull @NotNull List<LocalDate> elements) {
        return LocalDateList.share(new GenericList<LocalDate>(elements).toAnyList());
    }

    @NonNull
    @NotNull
    public LocalDate get(int index) {
        return Any_as_data_LocalDate.cast(this.getUntypedList().get(index));
    }

    public boolean includes(@NonNull @NotNull LocalDate item) {
        return this.indexOf(item) != -1;
    }

    public int indexOf(@NonNull @NotNull LocalDate item) {
        return this.indexOf(item, 0);
    }

    public int indexOf(@NonNull @NotNull LocalDate item, int fromIndex) {
        return this.getUntypedList().indexOf(item, fromIndex);
    }

    public void insertAll(int atIndex, @NonNull @NotNull LocalDateList list) {
        this.getUntypedList().insertAll(atIndex, list.getUntypedList());
    }

    public void insertAt(int atIndex, @NonNull @NotNull LocalDate item) {
        this.getUntypedList().insertAt(atIndex, item);
    }

    @Override
    @NonNull
    @NotNull
    public Iterator<LocalDate> iterator() {
        return this.toGeneric().iterator();
    }

    @NonNull
    @NotNull
    public LocalDate last() {
        return Any_as_data_LocalDate.cast(this.getUntypedList().last());
    }

    /**
     * Starts the backward search at Integer.MAX_VALUE so it begins from the end without the caller
     * knowing the length.
     */
    public int lastIndexOf(@NonNull @NotNull LocalDate item) {
        return this.lastIndexOf(item, Integer.MAX_VALUE);
    }

    public int lastIndexOf(@NonNull @NotNull LocalDate item, int fromIndex) {
        return this.getUntypedList().lastIndexOf(item, fromIndex);
    }

    public void set(int index, @NonNull @NotNull LocalDate item) {
        this.getUntypedList().set(index, item);
    }

    /**
     * Copies each LocalDate element into a list presized to the source length and skips any other
     * element, recording the skip in itemTypeChange before shareWith links the result to the
     * source. For example, a source of three items with one string yields two dates and a true
     * flag.
     */
    @NonNull
    @NotNull
    public static LocalDateList share(@NonNull @NotNull ListBase list) {

        UntypedList that = list.getUntypedList();
        int size = that.length();
        LocalDateList result = new LocalDateList(size);
        boolean itemTypeChange = false;

        for (int i = 0; i < size; i = i + 1) {

            Object that_i = that.get(i);

            if (that_i instanceof LocalDate) {

                result.add((LocalDate) that_i);

            } else {
                itemTypeChange = true;
            }
        }

        result.shareWith(list, itemTypeChange);

        return result;
    }

    @NonNull
    @NotNull
    public LocalDate single() {
        return Any_as_data_LocalDate.cast(this.getUntypedList().single());
    }

    @NonNull
    @NotNull
    public LocalDateList slice(int startIndex) {
        return this.slice(startIndex, Integer.MAX_VALUE);
    }

    @NonNull
    @NotNull
    public LocalDateList slice(int startIndex, int indexPastEnd) {

        UntypedList self = this.getUntypedList();

        // startRange and endRange turn the requested bounds into the actual span; their difference
        // presizes the result before addRange copies that span.
        int startIndex2 = self.startRange(startIndex);

        int endIndex2 = self.endRange(indexPastEnd);

        int newSize = endIndex2 - startIndex2;

        LocalDateList result = new LocalDateList(newSize);
        UntypedList result_list = result.getUntypedList();
        result_list.addRange(self, startIndex2, endIndex2);
        return result;
    }

    /**
     * Shares this list as a DataValueList and tags it with the LOCAL_DATE item type.
     */
    @Nullable
    @Override
    public ListBase toDynamic() {
        return DataValueList.share(this).withItemType(BasicType.LOCAL_DATE);
    }

    @NonNull
    @NotNull
    public List<LocalDate> toGeneric() {
        return new GenericList<LocalDate>(this);
    }
}
