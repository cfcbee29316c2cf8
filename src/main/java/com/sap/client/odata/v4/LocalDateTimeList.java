package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * A mutable, resizable sequence of {@link LocalDateTime} values.
 * Indices are zero-based.
 * <p>
 * All {@code LocalDateTimeList} methods throw Java {@code NullPointerException} exceptions when invoked
 * on null list objects.
 *
 * @see List
 */
public class LocalDateTimeList extends ListBase implements Iterable<LocalDateTime> {
    /**
     * A shared list with no elements.
     */
    @NonNull public final static LocalDateTimeList empty = new LocalDateTimeList(Integer.MIN_VALUE);

    /**
     * A list containing the given elements in their given positions.
     *
     * @param elements A list of elements.
     */
    @NonNull public static LocalDateTimeList from(@NonNull List<LocalDateTime> elements) {
        // Wraps the Java list, then share() keeps only the LocalDateTime elements.
        return share(new GenericList<LocalDateTime>(elements).toAnyList());
    }

    /**
     * A list that shares the elements of a given list.
     * Elements of {@code other} that are not {@code LocalDateTime} values are not included.
     *
     * @param other The initial elements of the new list.
     */
    @NonNull public static LocalDateTimeList share(@NonNull ListBase other) {
        UntypedList un = other.getUntypedList();
        int a = un.length();
        // The source length is the largest number of elements that can be kept.
        LocalDateTimeList res = new LocalDateTimeList(a);
        boolean rejects = false;
        for (int i = 0; i < a; i += 1) {
            Object datum = un.get(i);
            // instanceof is false for null, so nulls are skipped along with other types.
            if (datum instanceof LocalDateTime) {
                res.add((LocalDateTime)datum);
            }
            else {
                // Records that at least one element was dropped; shareWith receives this flag.
                rejects = true;
            }
        }
        res.shareWith(other, rejects);
        return res;
    }

    /**
     * An empty list of a given initial capacity.
     */
    public LocalDateTimeList(int initialCapacity) { super(initialCapacity); }

    /**
     * An empty list.
     */
    public LocalDateTimeList() { this(4); }

    /**
     * Append a LocalDateTime value to the end of the list.
     */
    public void add(@NonNull LocalDateTime elem) { getUntypedList().add(validate(elem)); }

    /**
     * Append a LocalDateTime list to the end of this list.
     */
    public void addAll(@NonNull LocalDateTimeList other) {
        // Appends the other list's stored elements directly, without passing them through validate
        // as add does.
        getUntypedList().addAll(other.getUntypedList());
    }

    /**
     * Append a LocalDateTime value to the end of the list.  Returns this list for chaining
     * multiple invocations.
     */
    @NonNull
    public LocalDateTimeList addThis(@NonNull LocalDateTime elem) {
        // Goes through add, so the element is validated as usual.
        add(elem);
        return this;
    }

    /**
     * A list sharing the same element values as this list.
     */
    @NonNull
    public LocalDateTimeList copy() { return slice(0); }

    /**
     * The first element in the list.  (Throws an error if the
     * list is empty.)
     */
    @NonNull public LocalDateTime first() { return Any_as_data_LocalDateTime.cast(getUntypedList().first()); }

    /**
     * The indexed element in the list.  (Throws an error if {@code i} is out of range.)
     */
    @NonNull public LocalDateTime get(int i) { return Any_as_data_LocalDateTime.cast(getUntypedList().get(i)); }

    /**
     * When this list contains a match for {@code elem}, the this method returns true.
     * Equivalent to {@code ! (indexOf(elem) == -1)}.
     */
    public boolean includes(@NonNull LocalDateTime elem) { return indexOf(elem) != -1; }

    /**
     * An index for which {@code a[i]} is equal to {@code elem},
     * or -1 when the list does not contain such a value.
     */
    public int indexOf(@NonNull LocalDateTime elem) { return indexOf(elem, 0); }

    /**
     * Searching from {@code startIdx}, find an index for which {@code a[i]} is equal to {@code elem},
     * or -1 when the list does not contain such a value.
     */
    public int indexOf(@NonNull LocalDateTime elem, int startIdx) { return getUntypedList().indexOf(elem, startIdx); }

    /**
     * Insert a LocalDateTime list into this list.
     *
     * @param i     The position at which to insert the new elements.
     * @param other The elements to insert.
     */
    public void insertAll(int i, @NonNull LocalDateTimeList other) { getUntypedList().insertAll(i, other.getUntypedList()); }

    /**
     * Insert a LocalDateTime value into this list.
     *
     * @param i     The position at which to insert the value.
     * @param value The value to insert into the list.
     */
    public void insertAt(int i, @NonNull LocalDateTime value) { getUntypedList().insertAt(i, value); }

    /**
     * Each call wraps this list in a new GenericList for iteration.
     */
    @NonNull
    public Iterator<LocalDateTime> iterator() { return toGeneric().iterator(); }

    /**
     * The last element in the list.  (Throws an error if the
     * list is empty.)
     */
    @NonNull
    public LocalDateTime last() { return Any_as_data_LocalDateTime.cast(getUntypedList().last()); }

    /**
     * An index for which {@code a[i]} is equal to {@code elem},
     * or -1 when the list does not contain such a value.  The search stops at the first match found
     * starting at the last element of the list.
     */
    public int lastIndexOf(@NonNull LocalDateTime elem) { return lastIndexOf(elem, Integer.MAX_VALUE); }

    /**
     * Searching backwards from {@code startIdx}, find an index for which {@code a[i]} is equal to {@code elem},
     * or -1 when the list does not contain such a value.
     */
    public int lastIndexOf(@NonNull LocalDateTime elem, int startIdx) { return getUntypedList().lastIndexOf(elem, startIdx); }

    /**
     * Replace the value at index {@code i} with the specified {@code newValue} value.
     */
    public void set(int i, @NonNull LocalDateTime newValue) {
        getUntypedList().set(i, newValue);
    }

    /**
     * The single element of this list.
     */
    @NonNull
    public LocalDateTime single() { return Any_as_data_LocalDateTime.cast(getUntypedList().single()); }

    /**
     * A new list built from this list from index {@code start} to the end of the list.
     */
    @NonNull
    public LocalDateTimeList slice(int start) { return slice(start, Integer.MAX_VALUE); }

    /**
     * A new list built from this list from index {@code start} to {@code end}-1.
     *
     * @param start Index of the first element captured in the list.
     * @param end   Exclusive end index.
     */
    @NonNull
    public LocalDateTimeList slice(int start, int end) {
        UntypedList un = getUntypedList();
        // Passing Integer.MAX_VALUE as end, as slice(start) does, relies on endRange turning it
        // into a bound within the list.
        start = un.startRange(start);
        end = un.endRange(end);
        // The capacity is exactly the number of elements to copy.
        LocalDateTimeList result = new LocalDateTimeList(end - start);
        // Copies element references; the LocalDateTime values themselves are shared with this
        // list.
        result.getUntypedList().addRange(un, start, end);
        return result;
    }

    /**
     * A general list of the same data type elements.
     */
    @Nullable
    public ListBase toDynamic() {
        // Shares this list's elements as a general list tagged with the LOCAL_DATE_TIME item type.
        return DataValueList.share(this).withItemType(BasicType.LOCAL_DATE_TIME);
    }

    /**
     * A standard generic list containing the same elements as this list.
     */
    @NonNull
    public List<LocalDateTime> toGeneric() { return new GenericList<LocalDateTime>(this); }
}
