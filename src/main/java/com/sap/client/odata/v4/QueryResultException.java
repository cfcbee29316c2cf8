package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown by {@link QueryResult} when a result does not match the query or cannot be returned in the requested form.
 */
public class QueryResultException extends DataException {

	/**
	 * Creates an exception with a message and a cause.
	 *
	 * @param value   The value of message.
	 * @param cause   The value of cause.
	 */
	protected QueryResultException(@Nullable @org.jetbrains.annotations.Nullable String value, @Nullable @org.jetbrains.annotations.Nullable Throwable cause) {
		super(value, cause);
	}
	
	/**
	 * Creates an exception with no message and no cause.
	 */
	public QueryResultException() {
	}

	/**
	 * Creates a new Exception with a cause.
	 *
	 * @param cause   The value of cause.
	 * @return A newly created {@code QueryResultException} initialised with the input value.
	 */
	@NonNull
	@NotNull
	public static QueryResultException withCause(@Nullable @org.jetbrains.annotations.Nullable RuntimeException cause) {
		return buildWithCause(cause);
	}

	/**
	 * Creates a new Exception with a message.
	 *
	 * @param message   The value of message.
	 * @return A newly created {@code QueryResultException} initialised with the input value.
	 */
	@NonNull
	@NotNull
	public static QueryResultException withMessage(@Nullable @org.jetbrains.annotations.Nullable String message) {
		return buildWithMessage(message);
	}

	@NonNull
	@NotNull
	private static QueryResultException buildWithCause(@Nullable @org.jetbrains.annotations.Nullable RuntimeException value) {
		// The cause is passed to the constructor and also given to setCause. The message stays
		// null.
		QueryResultException exception = new QueryResultException(null, value);
		exception.setCause(value);
		return exception;
	}
	@NonNull
	@NotNull
	private static QueryResultException buildWithMessage(@Nullable @org.jetbrains.annotations.Nullable String value) {
		// The message is passed to the constructor and also given to setMessage. The cause stays
		// null.
		QueryResultException exception = new QueryResultException(value, null);
		exception.setMessage(value);
		return exception;
	}
}
