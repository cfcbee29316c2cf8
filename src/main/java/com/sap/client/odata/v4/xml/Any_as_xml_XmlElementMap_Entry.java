/*
 * Checked downcast to the nested XmlElementMap.Entry type; because instanceof rejects null, a null
 * input throws CastException instead of returning null.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_as_xml_XmlElementMap_Entry {
	@NonNull
	public static XmlElementMap.Entry cast(@Nullable Object any_) {
		if (!(any_ instanceof XmlElementMap.Entry))
			throw CastException.cannotCast(any_, "com.sap.client.odata.v4.xml.XmlElementMap.Entry");
		return (XmlElementMap.Entry)any_;
	}
}
