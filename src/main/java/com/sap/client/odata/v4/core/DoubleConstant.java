/*
 * Gives the special IEEE 754 double values, NaN and both infinities, through static methods.
 */
package com.sap.client.odata.v4.core;

public abstract class DoubleConstant {

	public static double nan() {
		// NaN is unequal even to itself, so check results with Double.isNaN instead of ==.
		return Double.NaN;
	}

	public static double negativeInfinity() {
		return Double.NEGATIVE_INFINITY;
	}

	public static double positiveInfinity() {
		return Double.POSITIVE_INFINITY;
	}
}
