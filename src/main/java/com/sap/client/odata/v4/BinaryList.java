package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.BinaryFunction;
import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.List;

/**
 * Represents list of binary values "Collection(Edm.Binary)".
 *
 * @see    GenericList.OfBinary  type-safe wrapping of "byte[]" list natively provided by Java
 */
public class BinaryList extends ListBase implements Iterable<byte[]>
{
    /**
     * Represents an empty immutable list.
     */
    @NonNull public static final BinaryList empty = new BinaryList((Integer.MIN_VALUE));


    /**
     * Constructs a list with default capacity.
     */
    public BinaryList() { this(4); }

    /**
     * Constructs a list with specific capacity.
     * @param capacity initial list capacity
     */
    public BinaryList(int capacity) { super(capacity); }


    /**
     * Appends a value to the end of list.
     * @param value value to add to the list
     */
    public void add(@NonNull byte[] value) { getUntypedList().add(validate(BinaryValue.of(value))); }

    /**
     * Appends a range of values to the end of list.
     * @param list range of values to add to the list
     */
    public void addAll(@NonNull BinaryList list) { getUntypedList().addAll(list.getUntypedList()); }


    /**
     * Appends a value to the end of list.
     * @param value value to add to the list
     * @return this list
     */
    @NonNull
    public BinaryList addThis(@NonNull byte[] value)
    {
        add(value);

        return (this);
    }

    /**
     * Returns a copy of this list.
     * @return copy of this list
     *
     * @see    #share(ListBase)
     * @see    #slice(int)
     */
    @NonNull
    public BinaryList copy() { return(slice(0)); }

    /**
     * Returns the first value of list or fails when list is empty.
     * @return first value of list
     */
    @NonNull
    public byte[] first() { return(BinaryValue.unwrap(getUntypedList().first())); }

    /**
     * Constructs a list using the list items of another list.
     * @param list generic list whose contents will be copied, if possible
     * @return list introducing a bidirectional relationship with the source list
     */
    @NonNull
    public static BinaryList from(@NonNull List<byte[]> list) { return(share((new GenericList.OfBinary(list)).toAnyList())); }

    /**
     * Returns the list item at a specific zero-based position.
     * @param index zero-based list item position
     * @return list item at a specific zero-based position
     */
    @NonNull
    public byte[] get(int index) { return(BinaryValue.unwrap(getUntypedList().get(index))); }

    /**
     * Determines whether the list contains a specific value.
     *
     * @return true if the value is in the list, otherwise false
     */
    public boolean includes(@NonNull byte[] value) { return(indexOf(value) != -1); }

    /**
     * Returns the index of the list item for the given list value or -1, if the item is not
     * part of the list.
     * @param value list value for which the index in the list is searched
     * @return the index of the list item for the given list value or -1
     */
    public int indexOf(@NonNull byte[] value) { return(indexOf(value, 0)); }

    /**
     * The search runs over BinaryValue wrappers, so the raw array is wrapped the same way add
     * stores it.
     */
    public int indexOf(@NonNull byte[] value, int fromIndex) { return(getUntypedList().indexOf(BinaryValue.of(value), fromIndex)); }

    /**
     * Inserts a list of values at specific zero-based position; other items are shifted to the end.
     * @param index zero-based list insert position
     * @param list list of values to insert
     */
    public void insertAll(int index, @NonNull BinaryList list) { getUntypedList().insertAll(index, list.getUntypedList()); }

    /**
     * Inserts a value at specific zero-based position; other items are shifted to the end.
     * @param index zero-based list insert position
     * @param value value to insert
     */
    public void insertAt(int index, @NonNull byte[] value) { getUntypedList().insertAt(index, BinaryValue.of(value)); }

    /**
     * Returns an iterator over this list.
     * @return iterator over this list
     */
    @Override
    @NonNull
    public java.util.Iterator<byte[]> iterator() { return(toGeneric().iterator()); }

    /**
     * Returns the last value of list or fails when list is empty.
     * @return last value of list
     */
    @NonNull
    public byte[] last() { return(BinaryValue.unwrap(getUntypedList().last())); }

    public int lastIndexOf(@NonNull byte[] value) { return(lastIndexOf(value, Integer.MAX_VALUE)); }

    public int lastIndexOf(@NonNull byte[] value, int fromIndex) { return(getUntypedList().lastIndexOf(BinaryValue.of(value), fromIndex)); }

    /**
     * Replaces the list item at a specific zero-based position with a new value; all
     * other items keep their current index.
     * @param index zero-based list update position
     * @param value to replace at specific position
     */
    public void set(int index, @NonNull byte[] value) { getUntypedList().set(index, BinaryValue.of(value)); }

    /**
     * Constructs a list by sharing the content data with another list.
     * @param list list whose content will be shared, if possible
     * @return list sharing the content data to an extent possible
     *
     * @see    #slice(int)
     */
    @NonNull
    public static BinaryList share(@NonNull ListBase list)
    {
        UntypedList sourceList = list.getUntypedList();
        int length = sourceList.length();

        // The source length is the upper bound on items added here.
        BinaryList resultList = new BinaryList(length);
        boolean cloneRequired = false;

        for (int index = 0; index < length; ++index) {

            Object sourceItem = sourceList.get(index);

            // Only BinaryValue items are copied. Any other item just sets cloneRequired, so before
            // shareWith the result can be shorter than the source.
            if (sourceItem instanceof BinaryValue) resultList.add(BinaryValue.unwrap(sourceItem));
            else cloneRequired = true;
        }

        // shareWith is told whether any non-binary item was seen.
        resultList.shareWith(list, cloneRequired);

        return (resultList);
    }

    /**
     * Returns the single value of list when the list length is 1, otherwise throws
     * an exception.
     * @return single value of list
     */
    @NonNull
    public byte[] single() { return(BinaryValue.unwrap(getUntypedList().single())); }

    /**
     * Returns a slice of this list.
     *
     * <p>Any changes made to the content of returned list will be shared with this list. To perform
     * a real copy, use {@link #copy()}.</p>
     * @param first first position of new list slice
     * @return slice of this list
     *
     * @see    #copy()
     * @see    #share(ListBase)
     */
    @NonNull
    public BinaryList slice(int first) { return(slice(first, Integer.MAX_VALUE)); }

    /**
     * Returns a slice of this list.
     *
     * <p>Any changes made to the content of returned list will be shared with this list. To perform
     * a real copy, use {@link #copy()}.</p>
     * @param first first position of new list slice
     * @param end end (exclusive) of new list slice
     * @return slice of this list
     *
     * @see    #copy()
     * @see    #share(ListBase)
     */
    @NonNull
    public BinaryList slice(int first, int end)
    {
        UntypedList myList = getUntypedList();

        first = myList.startRange(first);
        end = myList.endRange(end);

        // The bounds are normalised by the untyped list first, so the capacity end - first uses
        // the adjusted values.
        BinaryList slice = new BinaryList((end - first));
        slice.getUntypedList().addRange(myList, first, end);

        return (slice);
    }

    @NonNull
    public static BinaryList split(@NonNull byte[] value, @NonNull byte[] separator) { return(split(value, separator, Integer.MAX_VALUE)); }

    /**
     * Splits value at each occurrence of separator. maxCount caps the number of pieces: at most
     * maxCount - 1 separators are searched, and the remainder becomes the last piece. Example:
     * value {1,0,2,0,3}, separator {0}, maxCount 2 gives {1} and {2,0,3}.
     */
    @NonNull
    public static BinaryList split(@NonNull byte[] value, @NonNull byte[] separator, int maxCount)
    {
        BinaryList list = new BinaryList();
        int start = 0;

        // Because count is pre-incremented, a maxCount of 1 or less skips the loop and returns the
        // whole value as one piece.
        for (int count = 0; ++count < maxCount; ) {

            int end = BinaryFunction.indexOf(value, separator, start);

            // No further separator: the remainder is added after the loop.
            if (end == -1) break;

            // A leading separator yields an empty first piece, e.g. {0,1} splits into {} and {1}.
            list.add(BinaryFunction.slice(value, start, end));

            start = (end + separator.length);
            // A separator ending the value yields a trailing empty piece, returned at once: {1,0}
            // splits into {1} and {}. count < maxCount always holds here, since the loop condition
            // just tested it.
            if (start == value.length && count < maxCount) {

                list.add(new byte[0]);
                return (list);
            }
        }

        // An empty value yields an empty list, not one empty piece.
        if (start < value.length) list.add(BinaryFunction.slice(value, start, value.length));

        return (list);
    }

    //
    // ListBase Overrides
    //

    @Override
    @Nullable
    public ListBase toDynamic() { return(DataValueList.share(this).withItemType(BasicType.BINARY)); }

    //
    // Support for generic types
    //

    /**
     * Returns a generic view of this list for compatibility with other Java libraries.
     * @return generic view of this list
     */
    @NonNull
    public java.util.List<byte[]> toGeneric() { return(new GenericList.OfBinary(this)); }
}
