package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

/** A collection of unique 32-bit integer elements.
  */
public class IntSet
	extends SetBase
{
	/** Construct a set with the suggested capacity for expected elements (optional).
	  */
	public IntSet()
		{ this(16); }
	/**
	 * The capacity is only a suggestion. The shared empty set passes Integer.MIN_VALUE.
	 */
	public IntSet(int capacity)
		{ super(capacity); }

	/** Adds the given element to the set.
	  * It is defined to get the default element type.
	  * @see #addThis(int)
	  */
	public void add(int item)
		{ getUntypedSet().add( IntValue.of(item) ); }

	/** Fluent version of #add(int).
	  * @see #add(int)
	  */
	@NonNull
	public IntSet addThis(int item)
		{ add(item); return this; }

	/** Removes the given item if it is present.
	  * It is defined to get the default element type.
	  */
	public boolean delete(int item)
		{ return getUntypedSet().delete( IntValue.of(item) ); }

	/** Test whether the given element value exists in this set.
	  * It is defined to get the default element type.
	  * @see #delete(int)
	  */
	public boolean has(int item)
		{ return getUntypedSet().has( IntValue.of(item) ); }

	/** Get a list of the elements in this set.
	  * The result is a copy, so later updates to the set do not affect it.
	  * @see #size
	  */
	@NonNull
	public IntList values() {
		// The list is sized to size() up front. It is a separate copy, so later adds or deletes on
		// the set do not show in it.
		IntList output = new IntList( size() );
		getUntypedSet().copyValuesTo( output.getUntypedList() );
		return output;
		}


	/**
	 * This is shared by every caller and must stay empty.
	 */
	public static final @NonNull IntSet empty = new IntSet(Integer.MIN_VALUE); // the empty set
}
