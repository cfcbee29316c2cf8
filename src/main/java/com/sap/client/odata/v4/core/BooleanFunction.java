package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

public abstract class BooleanFunction {
	/**
	 * Formatting is delegated to SchemaFormat.formatBoolean.
	 */
	@NonNull public static String toString(boolean value) {
		return SchemaFormat.formatBoolean(value);
	}
}
