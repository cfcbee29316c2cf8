/*
 * Absolute value, maximum, minimum and sign for bytes, computed in int and narrowed back to byte.
 */
package com.sap.client.odata.v4.core;

public abstract class ByteMath {
	public static byte abs(byte item) {
		byte item_1 = item;
		int tmp__1;
		if (item_1 < 0) {
			int item_x_abs = item_1;
			// Negating -128 gives 128, which does not fit in a byte, so the result is clamped to
			// 127 instead of wrapping back to -128.
			if (item_x_abs == -128) {
				tmp__1 = 127;
			}
			else {
				int tmp__2 = -item_x_abs;
				tmp__1 = ((byte)(tmp__2));
			}
		}
		else {
			tmp__1 = item_1;
		}
		return ((byte)(tmp__1));
	}

	/**
	 * On a tie item1 is returned.
	 */
	public static byte max(byte item1, byte item2) {
		int tmp__1;
		if (item2 > item1) {
			tmp__1 = item2;
		}
		else {
			tmp__1 = item1;
		}
		return ((byte)(tmp__1));
	}

	public static byte min(byte item1, byte item2) {
		int tmp__1;
		if (item2 < item1) {
			tmp__1 = item2;
		}
		else {
			tmp__1 = item1;
		}
		return ((byte)(tmp__1));
	}

	/**
	 * Returns -1 for negative values, 0 for zero and +1 for positive values.
	 */
	public static int sign(byte item) {
		byte item_1 = item;
		int tmp__1;
		if (item_1 < 0) {
			tmp__1 = -1;
		}
		else {
			if (item_1 == 0) {
				tmp__1 = 0;
			}
			else {
				tmp__1 = +1;
			}
		}
		return tmp__1;
	}
}
