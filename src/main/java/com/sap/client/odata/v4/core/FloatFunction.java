package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.math.BigDecimal;
import java.util.Locale;

public abstract class FloatFunction
{
	/**
	 * Narrows to int first, then to byte: 300.7f becomes 44. NaN gives 0.
	 */
	public static byte byteValue(float value)
	{
		return (byte) value;
	}

	/**
	 * Truncates toward zero and clamps to the int range. NaN gives 0.
	 */
	public static int intValue(float value)
	{
		return (int) value;
	}

	public static boolean isFinite(float value)
	{
		return !Float.isInfinite(value) && !Float.isNaN(value);
	}

	public static boolean isInfinite(float value)
	{
		return !isFinite(value) && !isNaN(value);
	}

	public static boolean isNaN(float value)
	{
		return Float.isNaN(value);
	}

	/**
	 * Returns a string representing the number in exponential notation.
	 * @param value the floating point number
	 * @return a Edm.Single in exponential notation with eight digits after the decimal point, rounded if necessary
	 */
	@NonNull
	public static String toExponential(float value)
	{
		return toExponential(value, 8);
	}

	/**
	 * Returns a string representing the number in exponential notation.
	 * @param value the floating point number
	 * @param fractionDigits Edm.Decimal of range [0, 8] representing the number of digits after the decimal point
	 * @return a Edm.Single in exponential notation, rounded if necessary
	 */
	@NonNull
	public static String toExponential(float value, int fractionDigits)
	{
		// NaN and infinities cannot become a BigDecimal, so they take the schema spelling first.
		if(isNaN(value) || isInfinite(value)) return SchemaFormat.formatFloat(value);

		// The float is widened exactly to double, so the digits shown are those of the binary
		// value.
		String s = String.format(Locale.US, "%." + fractionDigits + "e", new BigDecimal(value));

		return SchemaFormat.prettyExponential(s);
	}

	/**
	 * Returns a string representing the number in fixed-point notation.
	 * @param value the floating point number
	 * @param fractionDigits Edm.Decimal of range [0, 7] representing the number of digits after the decimal point
	 * @return a Edm.Single in fixed-point notation, rounded if necessary
	 */
	@NonNull
	public static String toFixed(float value, int fractionDigits)
	{
		// Formats the widened double, so toFixed(0.1f, 10) gives "0.1000000015".
		return (isNaN(value) || isInfinite(value)) ? SchemaFormat.formatFloat(value)  : DoubleFunction.toFixed(value, fractionDigits);
	}

	@NonNull
	public static String toString(float value)
	{
		return SchemaFormat.formatFloat(value);
	}

	/**
	 * Narrows through int: 70000.0f becomes 4464.
	 */
	public static short shortValue(float value)
	{
		return (short) value;
	}

	public static long longValue(float value)
	{
		return (long) value;
	}
}
