/*
 * An exception for failed casts, with a factory that builds its message from the runtime class
 * name of the value and the name of the target type.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CastException extends FatalException {
	/**
	 * For null the message names only the target type. Otherwise it also names the value's fully
	 * qualified class name from ClassName.of, e.g. "Cannot cast value of type 'java.lang.String'
	 * to value of type 'X'."
	 */
	@NonNull public static CastException cannotCast(@Nullable Object value, @NonNull String toType) {
		CastException tmp__3;
		if (value == null) {
			@NonNull String tmp__1 = "Cannot cast null value to type '";
			@NonNull String message = CharBuffer.join3(tmp__1, toType, "'.");
			tmp__3 = CastException.withMessage(message);
		}
		else {
			@NonNull String tmp__2 = "Cannot cast value of type '";
			tmp__3 = CastException.withMessage(CharBuffer.join5(tmp__2, ClassName.of(value), "' to value of type '", toType, "'."));
		}
		return tmp__3;
	}

	@NonNull public static CastException withMessage(@NonNull String message) {
		return CastException.newWithMessage(message);
	}

	/**
	 * The message is passed to the superclass constructor and then set again through setMessage
	 * before the exception is returned.
	 */
	private static @NonNull CastException newWithMessage(@Nullable String message) {
		@NonNull CastException result = new CastException(message, null);
		CastException result_1 = result;
		result_1.setMessage(message);
		return result;
	}

	protected CastException(@Nullable String message, @Nullable Throwable innerException) {
		super(message, innerException);
	}

	public CastException() {
		super();
	}
}
