package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.math.BigDecimal;
import java.util.Locale;

public abstract class DoubleFunction
{
	/**
	 * Narrows to int first, then to byte: 300.7 becomes 300, then 44. NaN gives 0.
	 */
	public static byte byteValue(double value)
	{
		return (byte) value;
	}

	/**
	 * Truncates toward zero and clamps to the int range. NaN gives 0.
	 */
	public static int intValue(double value)
	{
		return (int) value;
	}

	public static boolean isFinite(double value)
	{
		return !Double.isInfinite(value) && !Double.isNaN(value);
	}

	public static boolean isInfinite(double value)
	{
		return !isFinite(value) && !isNaN(value);
	}

	public static boolean isNaN(double value)
	{
		return Double.isNaN(value);
	}

	/**
	 * Returns a string representing the number in exponential notation.
	 * @param value the floating point number
	 * @return a Edm.Decimal in exponential notation with 16 digits after the decimal point, rounded if necessary
	 */
	@NonNull
	public static String toExponential(double value)
	{
		return toExponential(value, 16);
	}

	/**
	 * Returns a string representing the number in exponential notation.
	 * @param value the floating point number
	 * @param fractionDigits Edm.Decimal of range [0, 16] representing the number of digits after the decimal point
	 * @return a Edm.Decimal in exponential notation, rounded if necessary
	 */
	@NonNull
	public static String toExponential(double value, int fractionDigits)
	{
		// NaN and infinities cannot become a BigDecimal, so they take the schema spelling first.
		if(isNaN(value) || isInfinite(value)) return SchemaFormat.formatDouble(value);

		// BigDecimal formats the exact binary value of the double. Locale.US keeps '.' as the
		// decimal separator.
		String s = String.format(Locale.US, "%." + fractionDigits + "e", new BigDecimal(value));

		return SchemaFormat.prettyExponential(s);
	}

	/**
	 * Returns a string representing the number in fixed-point notation.
	 * @param value the floating point number
	 * @param fractionDigits Edm.Decimal of range [0, 16] representing the number of digits after the decimal point
	 * @return a Edm.Decimal in fixed-point notation, rounded if necessary
	 */
	@NonNull
	public static String toFixed(double value, int fractionDigits)
	{
		// NaN and infinities use the schema spelling rather than Formatter's. A negative
		// fractionDigits makes an invalid format string.
		return (isNaN(value) || isInfinite(value)) ? SchemaFormat.formatDouble(value) : String.format(Locale.US, "%." + fractionDigits + "f", value);
	}

	@NonNull
	public static String toString(double value)
	{
		return SchemaFormat.formatDouble(value);
	}

	/**
	 * Narrows through int: 70000.0 becomes 4464.
	 */
	public static short shortValue(double value)
	{
		return (short) value;
	}

	public static long longValue(double value)
	{
		return (long) value;
	}
}
