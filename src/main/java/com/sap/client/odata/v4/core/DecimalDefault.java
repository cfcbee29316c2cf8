/*
 * Substitutes a default for a null BigDecimal: zeroIfNull uses a private zero of scale 0, and
 * ifNull uses the caller's value. A non-null input comes back as the same object, so 0.00 keeps
 * its scale.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

public abstract class DecimalDefault {

	@NonNull @NotNull
	public static BigDecimal zeroIfNull(@Nullable @org.jetbrains.annotations.Nullable BigDecimal value) {
		return (value != null) ? value : DECIMAL_ZERO;
	}

	@NonNull @NotNull
	public static BigDecimal ifNull(@Nullable @org.jetbrains.annotations.Nullable BigDecimal value, @NonNull @NotNull BigDecimal defaultValue) {
		return (value != null) ? value : defaultValue;
	}

	@NonNull @NotNull
	private static final BigDecimal DECIMAL_ZERO = new BigDecimal("0");
}
