/*
 * Converts a byte to text in a given radix, base 10 by default, and widens a byte to its unsigned
 * value.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

public abstract class ByteFunction {
	@NonNull public static String toString(byte value) {
		return ByteFunction.toString(value, 10);
	}

	@NonNull public static String toString(byte value, int radix) {
		return IntFunction.toString(value, radix);
	}

	/**
	 * Masking drops the sign extension, so (byte)-1 becomes 255 and (byte)-128 becomes 128.
	 */
	public static int toUnsigned(byte value) {
		return (value & 0xFF);
	}
}
