/*
 * Converts between BigDecimal and Java's number types. Building from byte, short, int and long
 * goes through BigDecimal.valueOf, while each conversion to a primitive or BigInteger formats the
 * decimal with SchemaFormat.formatDecimal and parses that text back. Integral results are floored
 * before narrowing, so fractions drop toward negative infinity.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.jetbrains.annotations.NotNull;

public abstract class DecimalFunction {

	@NonNull @NotNull
	public static BigDecimal fromByte(byte value) {
		return BigDecimal.valueOf(value);
	}

	@NonNull @NotNull
	public static BigDecimal fromDouble(double value) {
		// Converts through the shortest text that represents the double.
		return BigDecimal.valueOf(value);
	}

	@NonNull @NotNull
	public static BigDecimal fromFloat(float value) {
		// Converts through the shortest text that represents the float.
		return new BigDecimal(Float.toString(value));
	}

	@NonNull @NotNull
	public static BigDecimal fromInt(int value) {
		return BigDecimal.valueOf(value);
	}

	@NonNull @NotNull
	public static BigDecimal fromInteger(@NonNull @NotNull BigInteger value) {
		return IntegerFunction.toDecimal(value);
	}

	@NonNull @NotNull
	public static BigDecimal fromLong(long value) {
		return BigDecimal.valueOf(value);
	}

	@NonNull @NotNull
	public static BigDecimal fromShort(short value) {
		return BigDecimal.valueOf(value);
	}

	/**
	 * After the floored BigInteger is built, narrowing to byte, short, int or long is left to
	 * IntegerFunction.
	 */
	public static byte toByte(@NonNull @NotNull BigDecimal value) {
		return IntegerFunction.toByte(DecimalFunction.toInteger(value));
	}

	public static double toDouble(@NonNull @NotNull BigDecimal value) {
		// Goes through the formatted text, so the result is the double parsed from that text.
		return SchemaFormat.toDouble(DecimalFunction.toString(value));
	}

	public static float toFloat(@NonNull @NotNull BigDecimal value) {
		return SchemaFormat.toFloat(DecimalFunction.toString(value));
	}

	public static int toInt(@NonNull @NotNull BigDecimal value) {
		return IntegerFunction.toInt(DecimalFunction.toInteger(value));
	}

	@NonNull @NotNull
	public static BigInteger toInteger(@NonNull @NotNull BigDecimal value) {
		// Flooring makes the text integral before parsing, so 2.7 becomes 2 and -2.5 becomes -3,
		// not -2.
		value = DecimalMath.floor(value);

		return SchemaFormat.toInteger(DecimalFunction.toString(value));
	}

	public static long toLong(@NonNull @NotNull BigDecimal value) {
		return IntegerFunction.toLong(DecimalFunction.toInteger(value));
	}

	public static short toShort(@NonNull @NotNull BigDecimal value) {
		return IntegerFunction.toShort(DecimalFunction.toInteger(value));
	}

	@NonNull @NotNull
	public static String toString(@NonNull @NotNull BigDecimal value) {
		return SchemaFormat.formatDecimal(value);
	}
}
