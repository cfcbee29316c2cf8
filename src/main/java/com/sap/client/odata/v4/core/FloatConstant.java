/*
 * Static accessors that return Float's NaN and its negative and positive infinity values.
 */
package com.sap.client.odata.v4.core;

public abstract class FloatConstant {

	public static float nan() {
		return Float.NaN;
	}

	public static float negativeInfinity() {
		return Float.NEGATIVE_INFINITY;
	}

	public static float positiveInfinity() {
		return Float.POSITIVE_INFINITY;
	}
}
