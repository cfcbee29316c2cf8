/*
 * Checked downcast from Object to MapFromString, returning the same reference when the runtime
 * type matches.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.MapFromString;

abstract class Any_as_core_MapFromString {
	@NonNull
	public static MapFromString cast(@Nullable Object any_) {
		// A null argument also fails instanceof, so null throws too.
		if (!(any_ instanceof MapFromString))
			throw CastException.cannotCast(any_, "com.sap.client.odata.v4.core.MapFromString");
		return (MapFromString)any_;
	}
}
