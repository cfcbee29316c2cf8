/*
 * Builds FormatException instances through factories that set the message twice: create passes it
 * to the constructor and also calls setMessage, which is what ExceptionBase.getMessage reads.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FormatException extends FatalException
{
	public FormatException()
	{
	}

	protected FormatException(String message, Throwable cause)
	{
		super(message, cause);
	}

	@NonNull
	public static FormatException badFormat(@NonNull String typeName)
	{
		return badFormat(typeName, null);
	}

	@NonNull
	public static FormatException badFormat(@NonNull String typeName, @Nullable String text)
	{
		// With text, the message joins typeName, ": " and text, so badFormat("Edm.Int32", "abc")
		// yields "Edm.Int32: abc". With a null text, the message is typeName alone.
		return withMessage((text == null) ? typeName : CharBuffer.join3(typeName, ": ", text));
	}

	@NonNull
	public static FormatException withMessage(@NonNull String message)
	{
		return create(message);
	}

	@NonNull
	private static FormatException create(@Nullable String message)
	{
		FormatException e = new FormatException(message, null);
		e.setMessage(message);
		return e;
	}
}
