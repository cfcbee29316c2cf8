/*
 * Checked downcast to XmlMutableIntMap.Entry, applied by the sort comparer to each value it
 * compares; null or other types throw CastException.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_as_xml_XmlMutableIntMap_Entry {
	@NonNull
	public static XmlMutableIntMap.Entry cast(@Nullable Object any_) {
		if (!(any_ instanceof XmlMutableIntMap.Entry))
			throw CastException.cannotCast(any_, "com.sap.client.odata.v4.xml.XmlMutableIntMap.Entry");
		return (XmlMutableIntMap.Entry)any_;
	}
}
