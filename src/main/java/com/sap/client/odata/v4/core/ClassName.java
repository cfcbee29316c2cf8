/*
 * Gives the runtime class name of any value, using "null" for a null reference, either fully
 * qualified or with the package prefix removed.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ClassName {
	@NonNull public static String of(@Nullable Object value) {
		@NonNull String tmp__1;
		if (value == null) {
			tmp__1 = "null";
		}
		else {
			tmp__1 = value.getClass().getName();
		}
		return tmp__1;
	}

	/**
	 * Keeps the text after the last dot, e.g. "java.lang.String" becomes "String". A name without
	 * a dot is returned unchanged.
	 */
	@NonNull public static String unqualified(@Nullable Object value) {
		@NonNull String typeName = ClassName.of(value);
		return StringFunction.includes(typeName, ".") ? StringFunction.afterLast(typeName, ".") : typeName;
	}
}
