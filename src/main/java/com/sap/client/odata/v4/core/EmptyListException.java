/*
 * Defines a FatalException whose message is set through a factory. create passes the text to the
 * superclass constructor and also stores it with setMessage, because ExceptionBase.getMessage
 * returns only that stored field.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EmptyListException extends FatalException
{
	public EmptyListException()
	{
	}

	protected EmptyListException(String message, Throwable cause)
	{
		super(message, cause);
	}

	@NonNull
	public static EmptyListException withMessage(@NonNull String message)
	{
		return create(message);
	}

	@NonNull
	private static EmptyListException create(@Nullable String message)
	{
		EmptyListException e = new EmptyListException(message, null);
		e.setMessage(message);
		return e;
	}
}
