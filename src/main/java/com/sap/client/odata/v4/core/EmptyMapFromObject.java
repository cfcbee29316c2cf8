/*
 * Supplies a MapFromObject that stays empty: its constructor passes 0 to MapFromObject, isMutable
 * is false, and clear, delete and set each throw ImmutableException after their arguments go to
 * Ignore.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

public class EmptyMapFromObject extends MapFromObject
{
	public EmptyMapFromObject()
	{
		super(0);
	}

	@Override
	public boolean isMutable()
	{
		return false;
	}

	@Override
	public void clear()
	{
		throw new ImmutableException();
	}

	@Override
	public boolean delete(@Nullable Object key)
	{
		// Throws rather than returning false, even though no key could be present.
		Ignore.valueOf_any(key);
		throw new ImmutableException();
	}

	@Override
	public void set(@Nullable Object key, @Nullable Object value)
	{
		Ignore.valueOf_any(key);
		Ignore.valueOf_any(value);
		throw new ImmutableException();
	}
}
