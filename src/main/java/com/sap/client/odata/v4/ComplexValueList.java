package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.IntDefault;
import com.sap.client.odata.v4.core.IntMath;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * Represents a collection of complex values (those are objects of {@link ComplexValue} class.)
 * <p>
 * @see ComplexValue
 * @see ComplexValueListWithNulls
 */
@SuppressWarnings({"unused", "checkstyle:TypeName", "checkstyle:MethodName", "checkstyle:MethodParamPad", "checkstyle:OverloadMethodsDeclarationOrder", "checkstyle:EmptyStatement", "checkstyle:SpaceBeforeCaseDefaultColon"})
public class ComplexValueList
    extends ListBase
    implements Iterable<ComplexValue>
{
    /**
     * Shared instance of empty list (containing no complex values).
     */
    public static final @NonNull ComplexValueList empty = new ComplexValueList(Integer.MIN_VALUE);

    /**
     * @return type of list.
     */
    @Override
    public @NonNull DataType getDataType()
    {
        return _type;
    }

    /**
     * Constructs new (empty) list of complex values.
     */
    public ComplexValueList()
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
    public ComplexValueList(int initialCapacity)
    {
        super(initialCapacity);
    }

    /**
     * Appends complex value to a list.
     * Complex value must not be null.
     * @param value Complex object (must not be null).
     * @exception Exception Raised if parameter <b>value</b> is null.
     */
    public void add(final @NonNull ComplexValue value)
    {
        getUntypedList().add(validate(value));
    }

    /**
     * Appends contents of other list to the end of this list.
     * @param value Other list.
     */
    public void addAll(final @NonNull ComplexValueList value)
    {
        // Items are appended without per-item validation. Nulls in the other list, such as those
        // added through addNullable, are carried over.
        getUntypedList().addAll(value.getUntypedList());
    }

    /**
     * Appends complex value or null to a list.
     * @param value Complex object or null.
     * @return This instance (to allow for call chaining).
     */
    @SuppressWarnings("WeakerAccess")
    public @NonNull ComplexValueList addNullable(final @Nullable ComplexValue value)
    {
        // This skips validate, so this list can hold nulls. At such an index, get throws
        // CastException; use getNullable.
        getUntypedList().add(value);
        return this;
    }

    /**
     * Appends complex value to a list and returns list for call chaining.
     * Complex value must not be null.
     * @param value Complex object (must not be null).
     * @return This instance (to allow for call chaining).
     * @exception Exception Raised if parameter <b>value</b> is null.
     */
    public @NonNull ComplexValueList addThis(final @NonNull ComplexValue value)
    {
        add(value);
        return this;
    }

    /**
     * Limits the list to the query's page size, marking it as needing a next link if items were cut off.
     * @param query Query with optional page size.
     * @return New list with at most one page of items.
     */
    public @NonNull ComplexValueList applyPageSize(final @NonNull DataQuery query)
    {
        // The result keeps this list's data type. slice alone would reset it to the default type.
        ComplexValueList result = new ComplexValueList().withType(getDataType());
        // With no page size the whole list fits. Example: 25 items with page size 10 give 10 items
        // and needsNextLink true.
        int pageSize = IntDefault.ifNull(query.getPageSize(), Integer.MAX_VALUE);
        int ourLength = length();
        int resultLength = IntMath.min(ourLength, pageSize);
        result.addAll(slice(0, resultLength));
        // The total count is copied from this list as it is, not recomputed for the page.
        result.setTotalCount(getTotalCount());
        if (resultLength < ourLength)
            result.setNeedsNextLink(true);
        return result;
    }

    /**
     * Casts data value to list of complex values if it is such; otherwise throws
     * {@link CastException} exception.
     * @param value Data value that needs to be cast.
     * @return Typed list of complex values.
     * @exception CastException Raised if data value is not a list of complex values.
     */
    public static @NonNull ComplexValueList castRequired(final @Nullable DataValue value)
    {
        return Any_as_data_ComplexValueList.cast(value);
    }

    /**
     * Creates a shallow copy of this list.
     * @return Copy of this list.
     */
    public @NonNull ComplexValueList copy()
    {
        return slice(0);
    }

    /**
     * Checks if two complex value lists are equal.
     * @param a First complex value list or null.
     * @param b Second complex value list or null.
     * @return True if lists are equal.
     */
    public static boolean equal(final @Nullable ComplexValueList a, final @Nullable ComplexValueList b)
    {
        // Two nulls are equal; exactly one null is not.
        if (a == null || b == null)
            return (a != null) == (b != null);
        final int length = a.length();
        if (length != b.length())
            return false;
        for (int i = 0; i < length; ++i) {
            // getNullable is used so that null entries compare instead of throwing. Positions that
            // are null in both lists count as equal.
            final ComplexValue aValue = a.getNullable(i);
            final ComplexValue bValue = b.getNullable(i);
            if (aValue != null && bValue != null) {
                if (!ComplexValue.equal(aValue, bValue))
                    return false;
                continue;
            }
            if ((aValue != null) != (bValue != null))
                return false;
        }
        return true;
    }

    /**
     * Filters the list by query options (derived type and <b>$filter</b>), then sorts it
     * by the query's sort items.
     * Result is returned as a new array.
     * @param query Query options.
     * @return New filtered and sorted list.
     */
    public @NonNull ComplexValueList filterAndSort(final @NonNull DataQuery query)
    {
        // Filtering runs before sorting, so only the kept items are sorted.
        final ComplexValueList result = this.filterWithQuery(query);
        result.sortWithQuery(query);
        if (query.getCountInline())
            result.setTotalCount((long) result.length());
        return result;
    }

    /**
     * Filters the list by query options (derived type and <b>$filter</b>).
     * Result is returned as a new array.
     * <p>Sorting is explicitly ignored by this operation.
     * In order to sort or sort and filter simultaneously one should use "filterAndSort" operation.
     * @param query Query options (derived type and $filter).
     * @return New filtered list.
     */
    public @NonNull ComplexValueList filterWithQuery(final @NonNull DataQuery query)
    {
        final StructureType type = query.getDerivedType();
        final ComplexValueList result = new ComplexValueList().withType(getDataType());
        final int length = this.length();
        for (int i = 0; i < length; ++i) {
            // get throws CastException on a null entry, so every item must be non-null here.
            final ComplexValue value = this.get(i);
            // A null derived type means no type filter is applied.
            if (type != null && !value.hasDataType(type))
                continue;
            if (!QueryInternal.matchFilter(query.getQueryFilter(), value))
                continue;
            // Matching items are shared with this list, not copied.
            result.add(value);
        }
        return result;
    }

    public @NonNull ComplexValue first()
    {
        // The cast throws if the first entry is null.
        return Any_as_data_ComplexValue.cast(getUntypedList().first());
    }

    /**
     * Constructs list of complex values from generic collection of native complex values.
     * @param values Native complex values.
     * @return Typed complex values list.
     */
    public static @NonNull ComplexValueList from(final @NonNull List<ComplexValue> values)
    {
        // Goes through share, which drops nulls. Use fromNullable to keep them.
        return share(new GenericList<>(values).toAnyList());
    }

    /**
     * Converts generic collection of native complex values (possibly containing null) to typed complex values list.
     * @param values Native complex values or null.
     * @return Typed complex values list.
     */
    public static @NonNull ComplexValueList fromNullable(final @NonNull List<ComplexValue> values)
    {
        return shareNullable(new GenericList<>(values).toAnyList());
    }

    /**
     * Gets complex value located at given index.
     * Note that this instance will throw exception if data value contained in the list is null.
     * @param index Index of requested complex value.
     * @return Complex value located at given index.
     * @exception CastException Raised if data value contained in the list is null.
     * @exception ArrayIndexOutOfBoundsException Raised if index is out of bounds.
     */
    public @NonNull ComplexValue get(int index)
    {
        return Any_as_data_ComplexValue.cast(getUntypedList().get(index));
    }

    boolean getNeedsNextLink()
    {
        return needsNextLink_;
    }

    /**
     * Gets link to next page of list.
     * @return Next link or null if not specified.
     */
    public @Nullable String getNextLink()
    {
        return nextLink_;
    }

    /**
     * Gets complex value located at given index.
     * Note that data value contained in list may be null.
     * @param index Index of requested complex value.
     * @return Complex value located at given index; or "null".
     * @exception CastException Raised if data value contained in array is neither null nor valid complex value.
     * @exception ArrayIndexOutOfBoundsException Raised if index is out of bounds.
     */
    public @Nullable ComplexValue getNullable(int index)
    {
        return Any_asNullable_data_ComplexValue.cast(getUntypedList().get(index));
    }

    public @Nullable String getReadLink()
    {
        return readLink_;
    }

    public @Nullable Long getTotalCount()
    {
        return totalCount_;
    }

    /**
     * Checks if complex value is contained in a list.
     * @param value Complex object (must not be null).
     * @return True if item is found in the list.
     * @exception Exception If parameter <b>value</b> is null.
     */
    public boolean includes(final @NonNull ComplexValue value)
    {
        return this.indexOf(value) != (-1);
    }

    /**
     * Gets index of first occurrence of specified complex value.
     * @param value Complex object (must not be null).
     * @return Zero-based index of occurrence or -1.
     * @exception Exception Raised if parameter <b>value</b> is null.
     */
    public int indexOf(final @NonNull ComplexValue value)
    {
        return indexOf(value, 0);
    }

    /**
     * Gets index of first occurrence of specified complex value.
     * @param value Complex object (must not be null).
     * @param start Zero-based index where search should be started.
     *              Pass 0 to start from the beginning.
     * @return Zero-based index of occurrence or -1.
     * @exception Exception Raised if parameter <b>value</b> is null.
     */
    public int indexOf(final @NonNull ComplexValue value, int start)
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
    public void insertAll(int index, final @NonNull ComplexValueList items)
    {
        getUntypedList().insertAll(index, items.getUntypedList());
    }

    /**
     * Inserts item into array at given position.
     * Item must not be null.
     * <p>Note that $index is permitted to go one past the end of the list, thereby degenerating
     * insertion into appending.
     * @param index zero-based index of insertion point.
     * @param item a complex object (must not be null).
     * @exception ArrayIndexOutOfBoundsException If $index is less than 0 or greater than array's length.
     */
    public void insertAt(int index, final @NonNull ComplexValue item)
    {
        getUntypedList().insertAt(index, item);
    }

    /**
     * @return true if this list is marked as a reference collection.
     */
    public boolean isReference()
    {
        return isReference_;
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

    public @NonNull ComplexValue last()
    {
        return Any_as_data_ComplexValue.cast(getUntypedList().last());
    }

    /**
     * Gets index of last occurrence of specified complex value.
     * @param value Complex object (must not be null).
     * @return Zero-based index of occurrence or -1.
     * @exception Exception Raised if parameter <b>value</b> is null.
     */
    public int lastIndexOf(final @NonNull ComplexValue value)
    {
        // Integer.MAX_VALUE as end means the search covers the whole list.
        return lastIndexOf(value, Integer.MAX_VALUE);
    }

    /**
     * Gets index of last occurrence of specified complex value.
     * @param value Complex object (must not be null).
     * @param end   Zero-based index where search should stop (one past the end means entire list).
     * @return Zero-based index of occurrence or -1.
     * @exception Exception Raised if parameter <b>value</b> is null.
     */
    public int lastIndexOf(final @NonNull ComplexValue value, int end)
    {
        return getUntypedList().lastIndexOf(value, end);
    }

    /**
     * Sets a new complex value at given index.
     * @param index Index of arbitrary complex value in the list.
     * @param value Complex object (must not be null).
     * @exception ArrayIndexOutOfBoundsException Raised if $index is out of bounds.
     */
    public void set(int index, final @NonNull ComplexValue value)
    {
        getUntypedList().set(index, value);
    }

    void setNeedsNextLink(boolean flag)
    {
        needsNextLink_ = flag;
    }

    /**
     * Sets the next link for this paged list.
     * @param nextLink next link.
     */
    public void setNextLink(final @Nullable String nextLink)
    {
        nextLink_ = nextLink;
    }

    /**
     * Sets a new complex value or null at given index.
     * @param index Index of arbitrary complex value in the list.
     * @param value Complex object or null.
     * @exception ArrayIndexOutOfBoundsException Raised if $index is out of bounds.
     */
    public void setNullable(int index, final @Nullable ComplexValue value)
    {
        getUntypedList().set(index, value);
    }

    /**
     * Sets the read link for this list.
     * @param readLink read link.
     */
    public void setReadLink(final @Nullable String readLink)
    {
        readLink_ = readLink;
    }

    public void setReference(boolean isReference)
    {
        isReference_ = isReference;
    }

    /**
     * Sets the total count for this list.
     * @param totalCount total count.
     */
    public void setTotalCount(final @Nullable Long totalCount)
    {
        totalCount_ = totalCount;
    }

    /**
     * Creates a typed list sharing the contents of another list.
     * Items that are not complex values are skipped.
     * @param list Source list.
     * @return Typed list of complex values.
     */
    public static @NonNull ComplexValueList share(final @NonNull ListBase list)
    {
        UntypedList srcList = list.getUntypedList();
        final int length = srcList.length();
        // Sized for the whole source. The result is shorter when entries are dropped.
        final ComplexValueList values = new ComplexValueList(length);
        boolean hasNulls = false;
        for (int i = 0; i < length; ++i) {
            Object value = srcList.get(i);
            // Anything that is not a ComplexValue, null included, is left out and sets hasNulls.
            if (value instanceof ComplexValue) {
                values.add((ComplexValue) value);
            } else {
                hasNulls = true;
            }
        }
        // The flag passed to shareWith records whether any source entry was left out.
        values.shareWith(list, hasNulls);
        return values;
    }

    public static @NonNull ComplexValueList shareNullable(final @NonNull ListBase list)
    {
        return Share_withNullable_ComplexValueList.call(list);
    }

    public @NonNull ComplexValue single()
    {
        return Any_as_data_ComplexValue.cast(getUntypedList().single());
    }

    /**
     * Applies the query's <b>$skip</b> and <b>$top</b> options to this list.
     * @param query Query options.
     * @return New list with the selected range of items.
     */
    public @NonNull ComplexValueList skipAndTop(final @NonNull DataQuery query)
    {
        ComplexValueList result = new ComplexValueList().withType(getDataType());
        // A missing skip means 0, and a missing top means no limit.
        int skipCount = IntDefault.zeroIfNull(query.getSkipCount());
        int topCount = IntDefault.ifNull(query.getTopCount(), Integer.MAX_VALUE);
        int length = length();
        // Example: with 10 items, skip 3 and top 5 select indexes 3 to 7. Skip 12 gives start 10
        // and an empty result.
        int start = IntMath.min(skipCount, length);
        // The unlimited case is handled apart so that skipCount + topCount is not computed from
        // Integer.MAX_VALUE, where it would overflow int.
        if (topCount == Integer.MAX_VALUE) {
            result.addAll(slice(start));
        } else {
            result.addAll(slice(start, IntMath.min(skipCount + topCount, length)));
        }
        if (query.getCountInline())
            result.setTotalCount((long) length);
        return result;
    }

    /**
     * Creates new list by slicing this one.
     * @param start Position where the output will start.
     * @return A new list.
     */
    public @NonNull ComplexValueList slice(int start)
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
    public @NonNull ComplexValueList slice(int start, int end)
    {
        final UntypedList source = getUntypedList();
        // Bounds are normalized by the source list before the result is sized from them.
        start = source.startRange(start);
        end = source.endRange(end);
        // The result has the default data type, and no next link, read link or total count. copy()
        // inherits this too.
        final ComplexValueList result = new ComplexValueList(end - start);
        result.getUntypedList().addRange(source, start, end);
        return result;
    }

    /**
     * Sorts this list by the query's sort items, if any.
     * @param query Query options.
     */
    public void sortWithQuery(final @NonNull DataQuery query)
    {
        final SortItemList sortItems = query.getSortItems();
        // Without sort items the list keeps its current order.
        if (sortItems == null || sortItems.length() == 0)
            return;
        final ComplexComparer comparer = newComplexComparer(query);
        sortWith(comparer);
    }

    public @NonNull List<ComplexValue> toGeneric()
    {
        return new GenericList<>(this);
    }

    public @NonNull ComplexValueList withItemType(final @NonNull DataType type)
    {
        // Sets the list type from an item type. withType, by contrast, takes the list type itself.
        _type = DataType.listOf(type);
        return this;
    }

    public @NonNull ComplexValueListWithNulls withNulls()
    {
        return ComplexValueListWithNulls.share(this);
    }

    public @NonNull ComplexValueList withType(@NonNull DataType type)
    {
        _type = type;
        return this;
    }

    private static @NonNull ComplexComparer newComplexComparer(final @NonNull DataQuery query)
    {
        ComplexComparer comparer = new ComplexComparer();
        comparer.setQuery(query);
        return comparer;
    }

    // Replaced by withType or withItemType. applyPageSize and skipAndTop pass this list's type on
    // to their results.
    private @NonNull DataType _type = DataInternal.COMPLEX_LIST_TYPE;
    private @Nullable String nextLink_;
    private @Nullable String readLink_;
    private @Nullable Long totalCount_;
    private boolean isReference_ = false;
    // Set by applyPageSize when items were cut off.
    private boolean needsNextLink_ = false;
}
