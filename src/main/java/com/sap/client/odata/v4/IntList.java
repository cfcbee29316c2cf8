package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

/** A list of 32-bit integer elements. The index of the first element is 0, the index of the last element is the length minus one.
  * @see ListBase#length
  */
public class IntList
	extends ListBase
	implements Iterable<Integer>
{
	/** Construct a list with a suggested capacity for expected elements (optional).
	  */
	public IntList()
		{ this(4); }
	/**
	 * The capacity is only a suggestion. The shared empty list passes Integer.MIN_VALUE.
	 */
	public IntList(int capacity)
		{ super(capacity); }

	/** Append an element at the end of the list. This operation takes O(1) time, and has an O(length) worst-case when the internal buffer needs to be enlarged.
	  * It is defined to get the default element type.
	  * @see ListBase#length
	  */
	public void add(int element)
		{ getUntypedList().add( validate( IntValue.of(element) ) ); }

	/** Append the elements from another list at the end of this list. It is defined to get a compatible element type.
	  * @see #add(int)
	  * @see ListBase#length
	  */
	public void addAll(@NonNull IntList list)
		{ getUntypedList().addAll( list.getUntypedList() ); }

	/** Fluent version of #add(int).
	  * @see #add(int)
	  */
	@NonNull
	public IntList addThis(int element)
		{ add(element); return this; }

	/** Get a copy of this list. The result will contain the same elements in the same order.
	  */
	@NonNull
	public IntList copy()
		{ return slice(0); }

	/** Get the first element of a non-empty list.
	  * @see ListBase#length
	  */
	public int first()
		{ return IntValue.unwrap( getUntypedList().first() ); }

	/** Copy the data from a generic list.
	  */
	@NonNull
	public static IntList from(@NonNull java.util.List<Integer> list)
		{ return share(new GenericList.OfInt(list).toAnyList()); }

	/** Get the element at the given index.
	  * @see ListBase#length
	  */
	public int get(int index)
		{ return IntValue.unwrap( getUntypedList().get(index) ); }

	/** Return true if this list includes an element which equals the given element.
	  * It is defined to get the default element type.
	  */
	public boolean includes(int element)
		{ return indexOf(element)!=-1; }

	/** Return the index of the first element that equals the given element.
	  * It is defined to get the default element type.
	  */
	public int indexOf(int element)
		{ return indexOf(element, 0); }

	/** Return the index of the first element that equals the given element, starting the search at the given from index.
	  * It is defined to get the default element type.
	  */
	public int indexOf(int element, int from)
		{ return getUntypedList().indexOf( IntValue.of(element), from ); }

	/** Insert items from another list at the given index. The length of the list will be extended accordingly. It is defined to get a compatible element type.
	  * @see #insertAt(int, int)
	  * @see ListBase#length
	  */
	public void insertAll(int index, @NonNull IntList list)
		{ getUntypedList().insertAll( index, list.getUntypedList() ); }

	/** Insert an item at the given index. All elements at and after the given index will be shifted right, and the length will be increased by one. It is defined to get the default element type.
	  * @see ListBase#length
	  */
	public void insertAt(int index, int element)
		{ getUntypedList().insertAt( index, IntValue.of(element) ); }

	/**
	 * Iteration goes through the generic wrapper, so each element is boxed to Integer as it is
	 * read.
	 */
	@Override
	@NonNull
	public java.util.Iterator<Integer> iterator()
		{ return toGeneric().iterator(); }

	/** Get the last element of a non-empty list.
	  * @see ListBase#length
	  */
	public int last()
		{ return IntValue.unwrap( getUntypedList().last() ); }

	/** Return the index of the last element that equals the given element, searching backwards from the given from index (the end of the list by default).
	  * It is defined to get the default element type.
	  * @see #lastIndexOf(int)
	  */
	public int lastIndexOf(int element)
		{ return lastIndexOf(element, Integer.MAX_VALUE); }
	/**
	 * The single-argument overload passes Integer.MAX_VALUE as from, so the underlying list must
	 * clamp it to search from the end.
	 */
	public int lastIndexOf(int element, int from)
		{ return getUntypedList().lastIndexOf( IntValue.of(element), from ); }

	/** Set the element at the given index to the given value.
	  * It is defined to get the default element type.
	  * @see ListBase#length
	  */
	public void set(int index, int element)
		{ getUntypedList().set( index, IntValue.of(element) ); }

	/** Copy the int elements from a ListBase object. Elements of other types are skipped, which is reported to shareWith.
	  */
	@NonNull
	public static IntList share(@NonNull ListBase list) {
		// Only IntValue elements are copied. Any other element is dropped and sets shared to true,
		// which is passed to shareWith. For example, [1, non-int, 2] gives [1, 2] with shared
		// true.
		UntypedList that = list.getUntypedList();
		int length = that.length();
		// The source length is an upper bound, because skipped elements make the result shorter.
		IntList output = new IntList(length);
		boolean shared = false;
		for( int i=0 ; i<length ; ++i ) {
			Object value = that.get(i);
			if( value instanceof IntValue )
				output.add( IntValue.unwrap(value) );
			else
				shared = true;
			}
		// The shared flag must be passed even when it is false, so the result is always linked
		// back to its source.
		output.shareWith( list, shared );
		return output;
		}

	/** Get the only element of a singleton list.
	  * @see ListBase#length
	  */
	public int single()
		{ return IntValue.unwrap( getUntypedList().single() ); }

	/** Extract a slice of the list, from the given start index up to the end of the list.
	  * @see #slice(int, int)
	  */
	@NonNull
	public IntList slice(int startIndex)
		{ return slice(startIndex, Integer.MAX_VALUE); }

	/** Extract a slice of the list. The slice includes the elements from the start index up to the end index (exclusive), with both indexes adjusted by startRange and endRange of the underlying list.
	  */
	@NonNull
	public IntList slice(int startIndex, int endIndex) {
		UntypedList that = getUntypedList();
		// slice(startIndex) passes Integer.MAX_VALUE as the end. Both bounds must be normalised
		// before the subtraction below, or the capacity would be wrong.
		startIndex = that.startRange(startIndex);
		endIndex = that.endRange(endIndex);
		// The capacity equals the slice length. For example, start 2 and end 5 copy 3 elements.
		IntList output = new IntList(endIndex - startIndex);
		output.getUntypedList().addRange( that, startIndex, endIndex );
		return output;
		}

	/**
	 * The dynamic list is tagged with BasicType.INT, so it keeps the element type even when it is
	 * empty.
	 */
	@Override
	@Nullable
	public ListBase toDynamic()
		{ return DataValueList.share(this).withItemType(BasicType.INT); }

	/** Get a generic list that wraps this list.
	  */
	@NonNull
	public java.util.List<Integer> toGeneric()
		{ return new GenericList.OfInt(this); }


	/**
	 * This is shared by every caller and must stay empty.
	 */
	public static final @NonNull IntList empty = new IntList(Integer.MIN_VALUE); // the empty list
}
