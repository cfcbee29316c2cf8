/*
 * Checked downcast to XmlComment, used by XmlCommentList getters to type items read from the
 * untyped list; null throws CastException.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;

abstract class Any_as_xml_XmlComment {
	@NonNull
	public static XmlComment cast(@Nullable Object any_) {
		if (!(any_ instanceof XmlComment))
			throw CastException.cannotCast(any_, "com.sap.client.odata.v4.xml.XmlComment");
		return (XmlComment)any_;
	}
}
