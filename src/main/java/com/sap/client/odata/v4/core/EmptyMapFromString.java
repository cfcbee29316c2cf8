/*
 * Supplies a MapFromString that stays empty: its constructor passes 0 to MapFromString, isMutable
 * is false, and clear, deleteWithString and setWithString each throw ImmutableException after
 * their arguments go to Ignore.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EmptyMapFromString extends MapFromString
{
	public EmptyMapFromString()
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
	public boolean deleteWithString(@NonNull String key)
	{
		// Throws rather than reporting a missing key, even though the map holds nothing.
		Ignore.valueOf_string(key);
		throw new ImmutableException();
	}

	@Override
	public void setWithString(@NonNull String key, @Nullable Object value)
	{
		Ignore.valueOf_string(key);
		Ignore.valueOf_any(value);
		throw new ImmutableException();
	}
}
