/*
 * Unboxes a nullable Byte, returning a given default for null. zeroIfNull fixes that default at
 * (byte)0.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

public abstract class ByteDefault {
	public static byte ifNull(@Nullable Byte value, byte defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		else {
			return NullableByte.getValue(value);
		}
	}

	public static byte zeroIfNull(@Nullable Byte value) {
		return ByteDefault.ifNull(value, (byte)(0));
	}
}
