/*
 * Provides an UntypedList that holds no elements and can never change. Its constructor passes 0 to
 * UntypedList, isMutable reports false, and every mutating override hands its arguments to Ignore
 * and then throws ImmutableException, so nothing is ever stored. Reading operations are inherited
 * from UntypedList unchanged.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EmptyList extends UntypedList
{
	public EmptyList()
	{
		super(0);
	}

	@Override
	public boolean isMutable()
	{
		return false;
	}

	public void append(@Nullable Object value)
	{
		// The value goes to Ignore and is then dropped; the throw below always follows.
		Ignore.valueOf_any(value);
		throw new ImmutableException();
	}

	public void appendAll(@NonNull UntypedList collection)
	{
		Ignore.valueOf_any(collection);
		throw new ImmutableException();
	}

	public void appendRange(@NonNull UntypedList collection, int startIndex, int count)
	{
		Ignore.valueOf_any(collection);
		Ignore.valueOf_int(startIndex);
		Ignore.valueOf_int(count);
		throw new ImmutableException();
	}

	@Override
	public void clear()
	{
		throw new ImmutableException();
	}

	@Override
	public void insertAll(int index, @NonNull UntypedList collection)
	{
		Ignore.valueOf_int(index);
		Ignore.valueOf_any(collection);
		throw new ImmutableException();
	}

	@Override
	public void insertAt(int index, @Nullable Object value)
	{
		Ignore.valueOf_int(index);
		Ignore.valueOf_any(value);
		throw new ImmutableException();
	}

	@Nullable
	@Override
	public Object pop()
	{
		// Throws ImmutableException instead of returning an element or null, even though the list
		// is empty.
		throw new ImmutableException();
	}

	@Override
	public int push(@Nullable Object value)
	{
		Ignore.valueOf_any(value);
		throw new ImmutableException();
	}

	@Override
	public void removeAt(int index)
	{
		Ignore.valueOf_int(index);
		throw new ImmutableException();
	}

	@Override
	public void removeRange(int index, int count)
	{
		Ignore.valueOf_int(index);
		Ignore.valueOf_int(count);
		throw new ImmutableException();
	}

	@Override
	public void reverse()
	{
		// Even operations that would leave a zero-length list unchanged, such as reverse and sort,
		// are refused.
		throw new ImmutableException();
	}

	@Override
	public void set(int index, @Nullable Object value)
	{
		Ignore.valueOf_int(index);
		Ignore.valueOf_any(value);
		throw new ImmutableException();
	}

	@Nullable
	@Override
	public Object shift()
	{
		throw new ImmutableException();
	}

	@Override
	public void sort()
	{
		throw new ImmutableException();
	}

	@Override
	public void sortWith(@NonNull Comparer comparer)
	{
		// The comparer is never called, because the method throws before any sorting could start.
		Ignore.valueOf_any(comparer);
		throw new ImmutableException();
	}
}
