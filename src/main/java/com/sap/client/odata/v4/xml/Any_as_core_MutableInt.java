/*
 * Checked downcast from Object to MutableInt; a null or mismatched value throws the CastException
 * that cannotCast builds from the value and target type name.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.MutableInt;

abstract class Any_as_core_MutableInt {
	@NonNull
	public static MutableInt cast(@Nullable Object any_) {
		if (!(any_ instanceof MutableInt))
			throw CastException.cannotCast(any_, "com.sap.client.odata.v4.core.MutableInt");
		return (MutableInt)any_;
	}
}
