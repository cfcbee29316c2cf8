/*
 * Turns a nullable Float into a primitive float, using the caller's default, or zero, when the
 * value is null.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

public abstract class FloatDefault
{
	public static float ifNull(@Nullable Float value, float defaultValue)
	{
		return (value == null) ? defaultValue : NullableFloat.getValue(value);
	}

	public static float zeroIfNull(@Nullable Float value)
	{
		return ifNull(value, 0.0f);
	}
}
