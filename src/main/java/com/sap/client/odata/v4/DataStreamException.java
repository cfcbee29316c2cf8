/*
 * Exception for stream failures, created through withCause or withMessage. Each factory passes its
 * argument to the constructor, with null for the other one, and also sets it through setCause or
 * setMessage.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DataStreamException extends DataException {
	public DataStreamException() {}

	protected DataStreamException(@Nullable String message, @Nullable Throwable cause) {
		super(message, cause);
	}

	@NonNull public static DataStreamException withCause(@Nullable RuntimeException cause) {
		return _new1(cause);
	}

	@NonNull public static DataStreamException withMessage(@Nullable String message) {
		return _new2(message);
	}

	@NonNull private static DataStreamException _new1(@Nullable RuntimeException cause) {
		DataStreamException error = new DataStreamException(null, cause);
		error.setCause(cause);
		return error;
	}

	@NonNull private static DataStreamException _new2(@Nullable String message) {
		DataStreamException error = new DataStreamException(message, null);
		error.setMessage(message);
		return error;
	}
}
