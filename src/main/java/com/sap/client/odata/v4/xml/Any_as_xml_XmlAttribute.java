/*
 * Checked downcast to XmlAttribute, used by the typed attribute list getters; null or any other
 * type throws CastException.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_as_xml_XmlAttribute {
	@NonNull
	public static XmlAttribute cast(@Nullable Object any_) {
		if (!(any_ instanceof XmlAttribute))
			throw CastException.cannotCast(any_, "com.sap.client.odata.v4.xml.XmlAttribute");
		return (XmlAttribute)any_;
	}
}
