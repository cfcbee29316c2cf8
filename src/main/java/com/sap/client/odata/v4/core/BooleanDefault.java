package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

public abstract class BooleanDefault {
	/**
	 * Null becomes false; otherwise the wrapped value is returned.
	 */
	public static boolean falseIfNull(@Nullable Boolean value) {
		return BooleanDefault.ifNull(value, false);
	}

	public static boolean ifNull(@Nullable Boolean value, boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		else {
			return NullableBoolean.getValue(value);
		}
	}

	/**
	 * Null becomes true.
	 */
	public static boolean trueIfNull(@Nullable Boolean value) {
		return BooleanDefault.ifNull(value, true);
	}
}
