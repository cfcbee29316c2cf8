/*
 * Turns a nullable Double into a primitive double, using the caller's default, or zero, when the
 * value is null.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

public abstract class DoubleDefault
{
	public static double ifNull(@Nullable Double value, double defaultValue)
	{
		return (value == null) ? defaultValue : NullableDouble.getValue(value);
	}

	public static double zeroIfNull(@Nullable Double value)
	{
		return ifNull(value, 0.0);
	}
}
