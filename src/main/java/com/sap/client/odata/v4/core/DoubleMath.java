package com.sap.client.odata.v4.core;

public abstract class DoubleMath {

	public static double ceil(double value) {
		// Rounds toward positive infinity: 2.1 gives 3, -2.1 gives -2.
		return Math.ceil(value);
	}

	public static double floor(double value) {
		// Rounds toward negative infinity: 2.9 gives 2, -2.1 gives -3.
		return Math.floor(value);
	}

	public static double round(double value) {
		// Half-even rounding as in DecimalMath: 2.5 gives 2, 3.5 gives 4.
		return Math.rint(value);
	}
}
