/*
 * Offers rounding, sign and comparison helpers for BigDecimal. ceil, floor and round all use
 * setScale, so results take the requested scale: ceil(-2.1) is -2, floor(-2.1) is -3, round is
 * half-even so 2.5 gives 2 and 3.5 gives 4, and round(1.5, 3) pads to 1.500.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

public abstract class DecimalMath {

	@NonNull @NotNull
	public static BigDecimal abs(@NonNull @NotNull BigDecimal value) {
		// Negates only values below zero, so zero and positive inputs come back as the same
		// object.
		return DecimalOperator.lessThan(value, DECIMAL_ZERO) ? DecimalOperator.negate(value) : value;
	}

	@NonNull @NotNull
	public static BigDecimal ceil(@NonNull @NotNull BigDecimal value) {
		return value.setScale(0, BigDecimal.ROUND_CEILING);
	}

	@NonNull @NotNull
	public static BigDecimal floor(@NonNull @NotNull BigDecimal value) {
		return value.setScale(0, BigDecimal.ROUND_FLOOR);
	}

	@NonNull @NotNull
	public static BigDecimal max(@NonNull @NotNull BigDecimal x, @NonNull @NotNull BigDecimal y) {
		// When neither value is greater, x is returned, so a tie keeps the first argument and its
		// scale; min does the same.
		return DecimalOperator.greaterThan(y, x) ? y : x;
	}

	@NonNull @NotNull
	public static BigDecimal min(@NonNull @NotNull BigDecimal x, @NonNull @NotNull BigDecimal y) {
		return DecimalOperator.lessThan(y, x) ? y : x;
	}

	@NonNull @NotNull
	public static BigDecimal round(@NonNull @NotNull BigDecimal value) {
		return DecimalMath.round(value, 0);
	}

	@NonNull @NotNull
	public static BigDecimal round(@NonNull @NotNull BigDecimal value, int scale) {
		return value.setScale(scale, BigDecimal.ROUND_HALF_EVEN);
	}

	public static int sign(@NonNull @NotNull BigDecimal value) {
		// The result of comparing with zero goes through IntMath.sign.
		return IntMath.sign(DecimalOperator.compare(value, DECIMAL_ZERO));
	}

	@NonNull @NotNull
	private static final BigDecimal DECIMAL_ZERO = new BigDecimal("0");
}
