/*
 * Data-format exception raised for XML content. Code outside the class and its subclasses builds
 * one through withMessage, because the two-argument constructor is protected and newException is
 * private.
 */
package com.sap.client.odata.v4.xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.DataFormatException;

public class XmlException extends DataFormatException {
	protected XmlException(@Nullable String message, @Nullable Throwable cause) {
		super(message, cause);
	}

	public XmlException() {
		super();
	}

	@NonNull
	public static XmlException withMessage(@NonNull String message) {
		return newException(message);
	}

	@NonNull
	private static XmlException newException(@Nullable String message) {
		XmlException exception = new XmlException(message, null);
		exception.setMessage(message);
		return exception;
	}
}
