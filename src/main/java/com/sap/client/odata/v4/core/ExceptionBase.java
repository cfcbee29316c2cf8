/*
 * Base RuntimeException that keeps its own message and cause, set only through setMessage and
 * setCause.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ExceptionBase extends RuntimeException
{
	@Nullable
	private String _message;

	@Nullable
	private RuntimeException _cause;

	public ExceptionBase()
	{
		super();
	}

	protected ExceptionBase(String message, Throwable cause)
	{
		super(message, cause);
	}

	@Nullable
	public String getMessage()
	{
		// Returns only the stored field, so any text given to the constructor stays hidden until
		// setMessage is called.
		return _message;
	}

	@Nullable
	@Override
	public RuntimeException getCause()
	{
		// Likewise ignores the constructor's Throwable and returns only what setCause stored.
		return _cause;
	}

	public void setMessage(@Nullable String message)
	{
		_message = message;
	}

	public void setCause(@Nullable RuntimeException cause)
	{
		_cause = cause;
	}

	@NonNull
	@Override
	public String toString()
	{
		return ErrorFunction.toString(this);
	}
}
