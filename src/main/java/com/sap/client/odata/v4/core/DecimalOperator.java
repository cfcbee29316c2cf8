package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class DecimalOperator
{
	@NonNull
	public static BigDecimal add(@NonNull BigDecimal left, @NonNull BigDecimal right)
	{
		return left.add(right);
	}

	public static int compare(@NonNull BigDecimal left, @NonNull BigDecimal right)
	{
		return left.compareTo(right);
	}

	@NonNull
	public static BigDecimal divide(@NonNull BigDecimal left, @NonNull BigDecimal right)
	{
		if(equal(right, DECIMAL_ZERO)) throw new InfinityException();

		// Throws for any zero value (0, 0.00), since equal compares by value. The quotient keeps
		// left's scale and is truncated toward zero: 7.50 / 2 = 3.75, 7 / 2 = 3, -7 / 2 = -3.
		return left.divide(right, left.scale(), RoundingMode.DOWN);
	}

	/**
	 * Compares by value, not scale, so 2.0 equals 2.00, unlike BigDecimal.equals.
	 */
	public static boolean equal(@NonNull BigDecimal left, @NonNull BigDecimal right)
	{
		return compare(left, right) == 0;
	}

	/**
	 * Calculates whether one decimal is greater than or equal to another decimal.
	 * @param left first decimal to compare
	 * @param right second decimal to compare
	 * @return true if decimal left is greater than or equal to decimal right; otherwise, false
	 */
	public static boolean greaterEqual(@NonNull BigDecimal left, @NonNull BigDecimal right)
	{
		return compare(left, right) >= 0;
	}

	/**
	 * Calculates whether one decimal is greater than another one.
	 * @param left first decimal to compare
	 * @param right second decimal to compare
	 * @return true if decimal left is greater than decimal right; otherwise, false
	 */
	public static boolean greaterThan(@NonNull BigDecimal left, @NonNull BigDecimal right)
	{
		return compare(left, right) > 0;
	}

	/**
	 * Calculates whether one decimal is less than or equal to another decimal.
	 * @param left first decimal to compare
	 * @param right second decimal to compare
	 * @return true if decimal left is less than or equal to decimal right; otherwise, false
	 */
	public static boolean lessEqual(@NonNull BigDecimal left, @NonNull BigDecimal right)
	{
		return compare(left, right) <= 0;
	}

	/**
	 * Calculates whether one decimal is less than another one.
	 * @param left first decimal to compare
	 * @param right second decimal to compare
	 * @return true if decimal left is less than decimal right; otherwise, false
	 */
	public static boolean lessThan(@NonNull BigDecimal left, @NonNull BigDecimal right)
	{
		return compare(left, right) < 0;
	}

	@NonNull
	public static BigDecimal multiply(@NonNull BigDecimal left, @NonNull BigDecimal right)
	{
		return left.multiply(right);
	}

	@NonNull
	public static BigDecimal negate(@NonNull BigDecimal value)
	{
		return value.negate();
	}

	public static boolean notEqual(@NonNull BigDecimal left, @NonNull BigDecimal right)
	{
		return compare(left, right) != 0;
	}

	@NonNull
	public static BigDecimal remainder(@NonNull BigDecimal left, @NonNull BigDecimal right)
	{
		// Computed from the truncated quotient, so the sign follows left: 7 rem 2 = 7 - 3*2 = 1,
		// -7 rem 2 = -1. A zero right throws InfinityException.
		if(equal(right, DECIMAL_ZERO)) throw new InfinityException();
		return subtract(left, multiply(left.divideToIntegralValue(right), right));
	}

	@NonNull
	public static BigDecimal subtract(@NonNull BigDecimal left, @NonNull BigDecimal right)
	{
		return left.subtract(right);
	}

	/**
	 * Only used in value comparisons, so its scale does not matter.
	 */
	@NonNull
	private static final BigDecimal DECIMAL_ZERO = new BigDecimal("0");
}
