package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

import java.util.Iterator;
import java.util.List;

/**
 * Typed view over the untyped list held by ListBase. Accessors cast items back to
 * YearMonthDuration.
 */
public
class
YearMonthDurationList extends ListBase implements Iterable<YearMonthDuration> {

	/**
	 * YearMonthDurationList
	 * Creates an empty list with a default capacity.
	 */
	public
	YearMonthDurationList(
	    )
	{
		// The default capacity is 4.
		this( 4 );
	}

	/**
	 * YearMonthDurationList
	 * Creates an empty list with the specified capacity.
	 * @param capacity  Initial capacity.
	 */
	public
	YearMonthDurationList(
		   int capacity
		)
	{
		super( capacity );
	}

	/**
	 * add
	 * Appends 'value' as last item to the list.
	 * @param value  The value to append.
	 */
	public void
	add(
		    @NonNull YearMonthDuration value
		)
	{
		// Only add() passes the value through validate(). insertAt, set, addAll and insertAll
		// store items directly.
		getUntypedList().add( validate(value) );
	}

	/**
	 * addAll
	 * Adds each of the elements of 'other' to the end of the list in the same order as
	 *  they occur in 'other'.
	 * @param other  The items to append.
	 */
	public void
	addAll(
		    @NonNull YearMonthDurationList other
		)
	{
		getUntypedList().addAll( other.getUntypedList() );
	}

	/**
	 * addThis
	 * Appends 'value' to the list and returns 'this' list object.
	 * @param value  The value to append.
	 * @returns  This list object.
	 */
	public @NonNull YearMonthDurationList
	addThis(
		    @NonNull YearMonthDuration value
		)
	{
		add( value );
		// Returning this lets calls be chained, for example list.addThis(a).addThis(b).
		return this;
	}

	/**
	 * copy
	 * Creates a copy of the list.
	 * @returns  A copy of the list.
	 */
	public @NonNull YearMonthDurationList
	copy(
		)
	{
		// The slice runs from index 0 to the end, giving a new list with its own untyped storage.
		return slice( 0 );
	}

	/**
	 * empty
	 * The empty list instance of YearMonthDurationList.
	 */
	static public final @NonNull YearMonthDurationList
	empty = new YearMonthDurationList( Integer.MIN_VALUE );


	/**
	 * first
	 * Returns the first item of the list.
	 * @returns  The first item of the list.
	 */
	public @NonNull YearMonthDuration
	first(
		)
	{
		// The item is cast to a non-null YearMonthDuration.
		return Any_as_data_YearMonthDuration.cast( getUntypedList().first() );
	}

	/**
	 * from
	 * Creates a YearMonthDurationList from a generic list.
	 * @param other  The input generic list.
	 * @returns  The created YearMonthDurationList.
	 */
	static public @NonNull YearMonthDurationList
	from(
		    @NonNull List<YearMonthDuration> other
		)
	{
		// The input is wrapped and passed through share(). Entries that are not YearMonthDuration,
		// including nulls, are left out of the result.
		return share( new GenericList<YearMonthDuration>(other).toAnyList() );
	}

	/**
	 * Returns the item at index.
	 */
	public @NonNull YearMonthDuration
	get(
		    int iteratorX
		)
	{
		return Any_as_data_YearMonthDuration.cast( getUntypedList().get( iteratorX ) );
	}

	/**
	 * includes
	 * Checks whether the list contains an item which is equal 'value'.
	 * @param value  The item to check.
	 * @returns  True if the list includes 'value', false otherwise.
	 */
	public boolean
	includes(
		    @NonNull YearMonthDuration value
		)
	{
		return indexOf( value ) != -1;
	}

	/**
	 * indexOf
	 * Returns the first index of the list where an item equals 'value'.
	 * @param value  The value to search.
	 * @returns  The index of the item or -1 if nothing found.
	 */
	public int
	indexOf(
		    @NonNull YearMonthDuration value
		)
	{
		return indexOf( value, 0 );
	}

	/**
	 * indexOf
	 * Returns the first index of the list at or after 'start' where an item equals 'value'.
	 * @param value     The value to search.
	 * @param start     The position where the search operation starts.
	 * @returns         The index of the item or -1 if nothing found.
	 */
	public int
	indexOf(
		    @NonNull YearMonthDuration value,
		    int start
		)
	{
		return getUntypedList().indexOf( value, start );
	}


	/**
	 * insertAll
	 * Inserts each of the elements of 'other' to the list in the same order as
	 *  they occur in 'other'. The position of insertation is 'at'.
	 *  To insert at the beginning of the list, specify 0 as 'at'.
	 * @param at     The position where to insert the first element of 'other'.
	 * @param other  The elements to insert.
	 */
	public void
	insertAll(
		    int at,
		    @NonNull YearMonthDurationList other
		)
	{
		getUntypedList().insertAll( at, other.getUntypedList() );
	}

	/**
	 * insertAt
	 * Inserts the specified value at the specified position.
	 * @param at    The position where to insert the value.
	 * @param item  The value to insert.
	 */
	public void
	insertAt(
		    int at,
		    @NonNull YearMonthDuration item
		)
	{
		getUntypedList().insertAt( at, item );
	}

	/**
	 * iterator
	 * Returns an iterator over the items of the list.
	 */
	@Override
	public @NonNull Iterator<YearMonthDuration>
	iterator(
	    )
	{
		// Iterates through the generic list returned by toGeneric().
		return toGeneric().iterator();
	}

	/**
	 * last
	 * Returns the last item of the list.
	 * @returns  The last item of the list.
	 */
	public @NonNull YearMonthDuration
	last(
		)
	{
		return Any_as_data_YearMonthDuration.cast( getUntypedList().last() );
	}

	/**
	 * lastIndexOf
	 * Returns the last index of the list where an item equals 'value'.
	 * @param value  The item to search.
	 * @returns      The index of the item or -1 if nothing found.
	 */
	public int
	lastIndexOf(
		    @NonNull YearMonthDuration value
		)
	{
		// Integer.MAX_VALUE as start makes the backward search cover the whole list.
		return lastIndexOf( value, Integer.MAX_VALUE );
	}

	/**
	 * lastIndexOf
	 * Returns the index of the list where an item equals 'value'
	 *  at or before 'start', in descendant order.
	 * @param value  The item to search.
	 * @param start  The position where the search operation starts.
	 * @returns      The index of the item or -1 if nothing found.
	 */
	public int
	lastIndexOf(
		    @NonNull YearMonthDuration value,
		    int start
		)
	{
		return getUntypedList().lastIndexOf( value, start );
	}

	/**
	 * set
	 * Replaces the value at position 'at' with 'value'.
	 * @param at     The position of the item to replace.
	 * @param value  The value to replace.
	 */
	public void
	set(
		    int at,
		    @NonNull YearMonthDuration value
		)
	{
		getUntypedList().set( at, value );
	}

	/**
	 * share
	 * Creates a YearMonthDurationList that shares the items of the given list.
	 * @param items  The input list.
	 * @returns      The list, containing the YearMonthDuration items of the input list.
	 */
	static public @NonNull YearMonthDurationList
	share(
		    @NonNull ListBase items
		)
	{
		final @NonNull UntypedList original = items.getUntypedList();
		final           int        length   = original.length();
		// Capacity equals the source length, the upper bound on how many items are kept.
		final @NonNull YearMonthDurationList result   = new YearMonthDurationList( length );
		boolean            isTyped  = false;
		for (int i = 0; i < length; i++) {
			final @Nullable Object untypedValue = original.get( i );
			// Items that are not YearMonthDuration are skipped. For [d1, "x", d2] the result holds
			// [d1, d2].
			if ( untypedValue instanceof YearMonthDuration ) {
				result.add( (YearMonthDuration) untypedValue );
			}
			else {
				// isTyped becomes true once any item has been skipped, and is then passed to
				// shareWith.
				isTyped = true;
			}
		}
		result.shareWith( items, isTyped );

		return result;
	}

	/**
	 * single
	 * Returns the only item of the list, if list contains exactly one item; exception otherwise.
	 * @returns  The item which is contained in the list.
	 */
	public @NonNull YearMonthDuration
	single(
		)
	{
		return Any_as_data_YearMonthDuration.cast( getUntypedList().single() );
	}

	/**
	 * slice
	 * Returns the items beginning with the item at index 'start'.
	 * @param start  Index to the first item to include in the slice.
	 * @returns      The slice from index 'start' to the end of the list.
	 */
	public @NonNull YearMonthDurationList
	slice(
		    int start
		)
	{
		// Integer.MAX_VALUE as end makes the slice run to the end of the list.
		final int defaultIndex2 = Integer.MAX_VALUE;

		return slice( start, defaultIndex2 );
	}

	/**
	 * slice
	 * Returns a slice between index 'start' and index 'end'.
	 * @param start  Index to the first item to include in the slice.
	 * @param end    Index to the item to exclude from the slice.
	 * @returns      The slice between index 'start' and index 'end'.
	 */
	public @NonNull YearMonthDurationList
	slice(
		    int start,
		    int end
		)
	{
		final UntypedList list  = getUntypedList();
		final int         first = list.startRange( start );
		final int         last  = list.endRange( end );

		// Capacity is the number of items in the range. For example, first 1 and last 3 give 2.
		YearMonthDurationList result = new YearMonthDurationList( last - first );

		result.getUntypedList().addRange( list, first, last );

		return result;
	}

	/**
	 * toDynamic
	 * Returns this list as a dynamic list with item type YEAR_MONTH_DURATION.
	 */
	@Override
	public @Nullable ListBase
	toDynamic(
	    )
	{
		// The list is shared into a DataValueList tagged with the YEAR_MONTH_DURATION item type.
		return DataValueList.share( this ).withItemType( BasicType.YEAR_MONTH_DURATION );
	}

	/**
	 * toGeneric
	 * Creates a generic list from this list.
	 * @returns  The generic list.
	 */
	public @NonNull List<YearMonthDuration>
	toGeneric(
		)
	{
		return new GenericList<YearMonthDuration>( this );
	}

}
// class YearMonthDurationList
