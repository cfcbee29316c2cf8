package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.ExceptionBase;

/**
 * An exception encountered during the parsing or formatting of a date or time value.
 */
class DateTimeException extends ExceptionBase {
	public DateTimeException() {
		super();
	}

	/**
	 * Carries a message and cause. The parser's badValue uses the no-argument form, so its
	 * failures have neither.
	 */
	protected DateTimeException(@Nullable @org.jetbrains.annotations.Nullable String message,
			@Nullable @org.jetbrains.annotations.Nullable Throwable cause) {
  	super(message, cause);
  }
}
