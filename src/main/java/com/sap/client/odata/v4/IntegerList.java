package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.GenericList;
import com.sap.client.odata.v4.core.UntypedList;

/** A list of arbitrary precision integer elements. The index of the first element is 0, the index of the last element is the length minus one.
  * @see ListBase#length
  */
public class IntegerList
	extends ListBase
	implements Iterable<java.math.BigInteger>
{
	/** Construct a list with a suggested capacity for expected elements (optional).
	  */
	public IntegerList()
		{ this(4); }
	public IntegerList(int capacity)
		{ super(capacity); }

	/** Append an element at the end of the list. This operation takes O(1) time, and has an O(length) worst-case when the internal buffer needs to be enlarged.
	  * It is defined to get the default element type.
	  * @see ListBase#length
	  */
	public void add(@NonNull java.math.BigInteger element)
		{ getUntypedList().add( validate( IntegerValue.of(element) ) ); }

	/** Append the elements from another list at the end of this list. It is defined to get a compatible element type.
	  * @see #add(java.math.BigInteger)
	  * @see ListBase#length
	  */
	public void addAll(@NonNull IntegerList list)
		{ getUntypedList().addAll( list.getUntypedList() ); }

	/** Fluent version of #add(java.math.BigInteger).
	  * @see #add(java.math.BigInteger)
	  */
	@NonNull
	public IntegerList addThis(@NonNull java.math.BigInteger element)
		{ add(element); return this; }

	/** Get a copy of this list. The result will contain the same elements in the same order.
	  */
	@NonNull
	public IntegerList copy()
		{ return slice(0); }

	/** Get the first element of a non-empty list.
	  * @see ListBase#length
	  */
	@NonNull
	public java.math.BigInteger first()
		{ return IntegerValue.unwrap( getUntypedList().first() ); }

	/** Copy the data from a generic list.
	  */
	@NonNull
	public static IntegerList from(@NonNull java.util.List<java.math.BigInteger> list)
		{ return share(new GenericList.OfInteger(list).toAnyList()); }

	/** Get the element at the given index.
	  * @see ListBase#length
	  */
	@NonNull
	public java.math.BigInteger get(int index)
		{ return IntegerValue.unwrap( getUntypedList().get(index) ); }

	/** Return true if this list includes an element which equals the given element.
	  * It is defined to get the default element type.
	  */
	public boolean includes(@NonNull java.math.BigInteger element)
		{ return indexOf(element)!=-1; }

	/** Return the index of the first element that equals the given element.
	  * It is defined to get the default element type.
	  */
	public int indexOf(@NonNull java.math.BigInteger element)
		{ return indexOf(element, 0); }

	/** Return the index of the first element that equals the given element, starting the search at the given from index.
	  * It is defined to get the default element type.
	  */
	public int indexOf(@NonNull java.math.BigInteger element, int from)
		{ return getUntypedList().indexOf( IntegerValue.of(element), from ); }

	/** Insert items from another list at the given index. The length of the list will be extended accordingly. It is defined to get a compatible element type.
	  * @see #insertAt(int, java.math.BigInteger)
	  * @see ListBase#length
	  */
	public void insertAll(int index, @NonNull IntegerList list)
		{ getUntypedList().insertAll( index, list.getUntypedList() ); }

	/** Insert an item at the given index. All elements at and after the given index will be shifted right, and the length will be increased by one. It is defined to get the default element type.
	  * @see ListBase#length
	  */
	public void insertAt(int index, @NonNull java.math.BigInteger element)
		{ getUntypedList().insertAt( index, IntegerValue.of(element) ); }

	/**
	 * Iteration goes through the generic wrapper, so each element is unwrapped to BigInteger as it
	 * is read.
	 */
	@NonNull
	@Override
	public java.util.Iterator<java.math.BigInteger> iterator()
		{ return toGeneric().iterator(); }

	/** Get the last element of a non-empty list.
	  * @see ListBase#length
	  */
	@NonNull
	public java.math.BigInteger last()
		{ return IntegerValue.unwrap( getUntypedList().last() ); }

	/** Return the index of the last element that equals the given element, searching backwards from the given from index (the end of the list by default).
	  * It is defined to get the default element type.
	  * @see #lastIndexOf(java.math.BigInteger)
	  */
	public int lastIndexOf(@NonNull java.math.BigInteger element)
		{ return lastIndexOf(element, Integer.MAX_VALUE); }
	/**
	 * The single-argument overload passes Integer.MAX_VALUE as from, so the underlying list must
	 * clamp it to search from the end.
	 */
	public int lastIndexOf(@NonNull java.math.BigInteger element, int from)
		{ return getUntypedList().lastIndexOf( IntegerValue.of(element), from ); }

	/** Set the element at the given index to the given value.
	  * It is defined to get the default element type.
	  * @see ListBase#length
	  */
	public void set(int index, @NonNull java.math.BigInteger element)
		{ getUntypedList().set( index, IntegerValue.of(element) ); }

	/** Copy the integer elements from a ListBase object. Elements of other types are skipped, which is reported to shareWith.
	  */
	@NonNull
	public static IntegerList share(@NonNull ListBase list) {
		// Only IntegerValue elements are copied. Any other element, including an IntValue, is
		// dropped and sets shared to true, which goes to shareWith. For example, [IntegerValue 5,
		// IntValue 5] gives [5] with shared true.
		UntypedList that = list.getUntypedList();
		int length = that.length();
		// The source length is an upper bound, because skipped elements make the result shorter.
		IntegerList output = new IntegerList(length);
		boolean shared = false;
		for( int i=0 ; i<length ; ++i ) {
			Object value = that.get(i);
			if( value instanceof IntegerValue )
				output.add( IntegerValue.unwrap(value) );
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
	@NonNull
	public java.math.BigInteger single()
		{ return IntegerValue.unwrap( getUntypedList().single() ); }

	/** Extract a slice of the list, from the given start index up to the end of the list.
	  * @see #slice(int, int)
	  */
	@NonNull
	public IntegerList slice(int startIndex)
		{ return slice(startIndex, Integer.MAX_VALUE); }

	/** Extract a slice of the list. The slice includes the elements from the start index up to the end index (exclusive), with both indexes adjusted by startRange and endRange of the underlying list.
	  */
	@NonNull
	public IntegerList slice(int startIndex, int endIndex) {
		UntypedList that = getUntypedList();
		// slice(startIndex) passes Integer.MAX_VALUE as the end. Both bounds must be normalised
		// before the subtraction below, or the capacity would be wrong.
		startIndex = that.startRange(startIndex);
		endIndex = that.endRange(endIndex);
		// The capacity equals the slice length. For example, start 1 and end 4 copy 3 elements.
		IntegerList output = new IntegerList(endIndex - startIndex);
		output.getUntypedList().addRange( that, startIndex, endIndex );
		return output;
		}

	/**
	 * The dynamic list is tagged with BasicType.INTEGER, so it keeps the element type even when it
	 * is empty.
	 */
	@Override
	@Nullable
	public ListBase toDynamic()
		{ return DataValueList.share(this).withItemType(BasicType.INTEGER); }

	/** Get a generic list that wraps this list.
	  */
	@NonNull
	public java.util.List<java.math.BigInteger> toGeneric()
		{ return new GenericList.OfInteger(this); }


	/**
	 * This is shared by every caller and must stay empty.
	 */
	public static final @NonNull IntegerList empty = new IntegerList(Integer.MIN_VALUE); // the empty list
}
