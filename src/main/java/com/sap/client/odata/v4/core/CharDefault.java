/*
 * Unboxes a nullable Boolean, returning defaultValue when it is null and the wrapped value
 * otherwise.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

public abstract class CharDefault {
	public static boolean ifNull(@Nullable Boolean value, boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		else {
			return NullableBoolean.getValue(value);
		}
	}
}
