/*
 * Returns a value typed as XmlElement when it is one, and throws CastException otherwise.
 */
package com.sap.client.odata.v4.atom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.xml.XmlElement;

abstract class Any_as_xml_XmlElement {
	@NonNull
	public static XmlElement cast(@Nullable Object any_) {
		// The instanceof test is false for null, so null also throws.
		if (!(any_ instanceof XmlElement))
			throw CastException.cannotCast(any_, "com.sap.client.odata.v4.xml.XmlElement");
		return (XmlElement)any_;
	}
}
