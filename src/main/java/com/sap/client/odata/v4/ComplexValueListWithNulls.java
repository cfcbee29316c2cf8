package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * Represents a collection of nullable complex values (those are objects of {@link ComplexValue} class.)
 * @see ComplexValue
 * @see ComplexValueList
 */
@SuppressWarnings({"unused", "checkstyle:TypeName", "checkstyle:MethodName", "checkstyle:MethodParamPad", "checkstyle:OverloadMethodsDeclarationOrder", "checkstyle:EmptyStatement", "checkstyle:SpaceBeforeCaseDefaultColon"})
public class ComplexValueListWithNulls
    extends ListBase
    implements Iterable<ComplexValue>
{
    /**
     * Shared instance of empty list (containing no complex values).
     */
    public static final @NonNull ComplexValueListWithNulls empty = new ComplexValueListWithNulls(Integer.MIN_VALUE);

     /**
      * Constructs new (empty) list of complex values.
      */
    public ComplexValueListWithNulls()
    {
        // 4 is only an initial capacity hint.
        this(4);
    }

    /**
     * Constructs new (empty) list with specified initial capacity.
     * Note that <b>initialCapacity</b> is used solely as optimization hint and does not restrict
     * the number of items that can subsequently be added.
     * @param initialCapacity Initial capacity of new list.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public ComplexValueListWithNulls(int initialCapacity)
    {
        super(initialCapacity);
    }

    /**
     * Appends complex value or null to a list.
     * @param value Complex object or null.
     */
    public void add(final @Nullable ComplexValue value)
    {
        // Unlike in ComplexValueList, null is an accepted item here.
        getUntypedList().add(validate(value));
    }

    /**
     * Appends contents of other list to the end of this list.
     * @param value Other list.
     */
    public void addAll(final @NonNull ComplexValueListWithNulls value)
    {
        // Items, nulls included, are appended without per-item checks.
        getUntypedList().addAll(value.getUntypedList());
    }

    /**
     * Appends complex value or null to a list and returns list for call chaining.
     * @param value Complex object or null.
     * @return This instance (to allow for call chaining).
     */
    public @NonNull ComplexValueListWithNulls addThis(final @Nullable ComplexValue value)
    {
        add(value);
        return this;
    }

    /**
     * Creates a shallow copy of this list.
     * @return Copy of this list.
     */
    public @NonNull ComplexValueListWithNulls copy()
    {
        return slice(0);
    }

    /**
     * Gets first item from this list or fails if empty.
     * @return First item from this list, or null.
     */
    public @Nullable ComplexValue first()
    {
        // Returns null when the first item is null. An empty list fails instead.
        return Any_asNullable_data_ComplexValue.cast(getUntypedList().first());
    }

    /**
     * Constructs list of complex values from generic collection of native complex values.
     * @param values Native complex values.
     * @return Typed complex values list.
     */
    public static @NonNull ComplexValueListWithNulls from(final @NonNull List<ComplexValue> values)
    {
        // Goes through share, which keeps nulls, unlike ComplexValueList.from.
        return share(new GenericList<>(values).toAnyList());
    }

    /**
     * Gets complex value located at given index.
     * Note that data value contained in list may be null.
     * @param index Index of requested complex value.
     * @return Complex value located at given index; or "null".
     * @exception CastException Raised if data value contained in array is neither null nor valid complex value.
     * @exception ArrayIndexOutOfBoundsException Raised if index is out of bounds.
     */
    public @Nullable ComplexValue get(int index)
    {
        return Any_asNullable_data_ComplexValue.cast(getUntypedList().get(index));
    }

    /**
     * Checks if complex value is contained in a list.
     * @param value Complex object or null.
     * @return True if item is found in the list.
     */
    public boolean includes(final @Nullable ComplexValue value)
    {
        // A null argument looks for the first null entry.
        return this.indexOf(value) != (-1);
    }

    /**
     * Gets index of first occurrence of specified complex value.
     * @param value Complex object or null.
     * @return Zero-based index of occurrence or -1.
     */
    public int indexOf(final @Nullable ComplexValue value)
    {
        return indexOf(value, 0);
    }

    /**
     * Gets index of first occurrence of specified complex value.
     * @param value Complex object or null.
     * @param start Zero-based index where search should be started.
     *              Pass 0 to start from the beginning.
     * @return Zero-based index of occurrence or -1.
     */
    public int indexOf(final @Nullable ComplexValue value, int start)
    {
        return getUntypedList().indexOf(value, start);
    }

    /**
     * Inserts items from given list into current list starting at position specified by $index.
     * <p>Note that $index is permitted to go one past the end of the list, thereby degenerating
     * insertion into appending.
     * @param index zero-based index of insertion point.
     * @param items typed array containing items supposed to be inserted.
     * @exception ArrayIndexOutOfBoundsException If $index is less than 0 or greater than array's length.
     */
    public void insertAll(int index, final @NonNull ComplexValueListWithNulls items)
    {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    /**
     * Inserts item into array at given position.
     * <p>Note that $index is permitted to go one past the end of the list, thereby degenerating
     * insertion into appending.
     * @param index zero-based index of insertion point.
     * @param item a complex object or null.
     * @exception ArrayIndexOutOfBoundsException If $index is less than 0 or greater than array's length.
     */
    public void insertAt(int index, final @Nullable ComplexValue item)
    {
        getUntypedList().insertAt(index, item);
    }

    /**
     * Gets an iterator for the list.
     * @return A new instance of iterator.
     */
    @Override
    public @NonNull Iterator<ComplexValue> iterator()
    {
        return toGeneric().iterator();
    }

    /**
     * Gets last item from this list or fails if empty.
     * @return Last item from this list, or null.
     */
    public @Nullable ComplexValue last()
    {
        // Returns null when the last item is null. An empty list fails instead.
        return Any_asNullable_data_ComplexValue.cast(getUntypedList().last());
    }

    /**
     * Gets index of last occurrence of specified complex value.
     * @param value Complex object or null.
     * @return Zero-based index of occurrence or -1.
     */
    public int lastIndexOf(final @Nullable ComplexValue value)
    {
        // Integer.MAX_VALUE as end means the search covers the whole list.
        return lastIndexOf(value, Integer.MAX_VALUE);
    }

    /**
     * Gets index of last occurrence of specified complex value.
     * @param value Complex object or null.
     * @param end   Zero-based index where search should stop (one past the end means entire list).
     * @return Zero-based index of occurrence or -1.
     */
    public int lastIndexOf(final @Nullable ComplexValue value, int end)
    {
        return getUntypedList().lastIndexOf(value, end);
    }

    /**
     * Sets a new complex value or null at given index.
     * @param index Index of arbitrary complex value in the list.
     * @param value Complex object or null.
     * @exception ArrayIndexOutOfBoundsException Raised if $index is out of bounds.
     */
    public void set(int index, final @Nullable ComplexValue value)
    {
        // Null is a valid value here, unlike ComplexValueList.set.
        getUntypedList().set(index, value);
    }

    /**
     * Creates a typed list sharing the contents of another list.
     * Items that are neither complex values nor null are skipped.
     * @param list Source list.
     * @return Typed list of nullable complex values.
     */
    public static @NonNull ComplexValueListWithNulls share(final @NonNull ListBase list)
    {
        UntypedList srcList = list.getUntypedList();
        final int length = srcList.length();
        // Sized for the whole source. The result is shorter when entries are left out.
        final ComplexValueListWithNulls values = new ComplexValueListWithNulls(length);
        boolean hasNonNulls = false;
        for (int i = 0; i < length; ++i) {
            Object value = srcList.get(i);
            // Null and complex values are kept, so the cast below never fails. Any other object is
            // left out and sets hasNonNulls.
            if (Any_isNullable_data_ComplexValue.check(value)) {
                values.add((ComplexValue) value);
            } else {
                hasNonNulls = true;
            }
        }
        // The flag passed to shareWith records whether any source entry was left out.
        values.shareWith(list, hasNonNulls);
        return values;
    }

    /**
     * Gets the only item from this list or fails.
     * @return the only item from this list, or null.
     */
    public @Nullable ComplexValue single()
    {
        // Returns null when the only item is null.
        return Any_asNullable_data_ComplexValue.cast(getUntypedList().single());
    }

    /**
     * Creates new list by slicing this one.
     * @param start Position where the output will start.
     * @return A new list.
     */
    public @NonNull ComplexValueListWithNulls slice(int start)
    {
        // Integer.MAX_VALUE as end means the slice runs to the end of the list.
        return slice(start, Integer.MAX_VALUE);
    }

    /**
     * Creates new list by slicing this one.
     * @param start Position where the output will start.
     * @param end Position where to stop the slice (one past last item).
     * @return A new list.
     */
    public @NonNull ComplexValueListWithNulls slice(int start, int end)
    {
        final UntypedList source = getUntypedList();
        start = source.startRange(start);
        // Bounds are normalized by the source list before the result is sized from them.
        end = source.endRange(end);
        final ComplexValueListWithNulls result = new ComplexValueListWithNulls(end - start);
        // Entries, nulls included, are shared with this list, not cloned.
        result.getUntypedList().addRange(source, start, end);
        return result;
    }

    /**
     * Gets generic representation of typed complex values list.
     * @return Native {@link java.util.List} instance.
     */
    public @NonNull List<ComplexValue> toGeneric()
    {
        return new GenericList<>(this);
    }
}
