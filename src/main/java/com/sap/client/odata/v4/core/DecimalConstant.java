/*
 * Holds a shared BigDecimal zero of scale 0, parsed from "0".
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;

public abstract class DecimalConstant {

	@NonNull @NotNull
	public static final BigDecimal zero = new BigDecimal("0");
}
