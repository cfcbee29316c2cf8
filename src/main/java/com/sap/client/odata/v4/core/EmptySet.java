/*
 * Supplies an UntypedSet that stays empty: its constructor passes 0 to UntypedSet, isMutable is
 * false, and add, clear and delete each throw ImmutableException.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

public class EmptySet extends UntypedSet
{
	public EmptySet()
	{
		super(0);
	}

	@Override
	public boolean isMutable()
	{
		return false;
	}

	@Override
	public void add(@Nullable Object value)
	{
		Ignore.valueOf_any(value);
		throw new ImmutableException();
	}

	@Override
	public void clear()
	{
		throw new ImmutableException();
	}

	@Override
	public boolean delete(@Nullable Object value)
	{
		// Throws rather than returning false for an absent value.
		Ignore.valueOf_any(value);
		throw new ImmutableException();
	}
}
