/*
 * Checked downcast from Object to XmlProcessingInstruction; a null or differently typed value
 * throws CastException built from the value and the fully qualified target name.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_as_xml_XmlProcessingInstruction {
	@NonNull
	public static XmlProcessingInstruction cast(@Nullable Object any_) {
		if (!(any_ instanceof XmlProcessingInstruction))
			throw CastException.cannotCast(any_, "com.sap.client.odata.v4.xml.XmlProcessingInstruction");
		return (XmlProcessingInstruction)any_;
	}
}
