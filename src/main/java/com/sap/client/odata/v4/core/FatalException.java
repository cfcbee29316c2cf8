/*
 * Abstract ExceptionBase subtype that adds only pass-through constructors.
 */
package com.sap.client.odata.v4.core;

public abstract class FatalException extends ExceptionBase
{
	public FatalException()
	{
		super();
	}

	protected FatalException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
