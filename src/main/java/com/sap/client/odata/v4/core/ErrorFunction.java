/*
 * Treats a RuntimeException as an optional value and offers null checks, unwrapping and comparison
 * for it. Comparison goes by text. Both sides pass through toString, which maps null to the
 * literal "null" and hands any other error to ObjectFunction.toString, and the two strings are
 * then compared with StringOperator.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ErrorFunction
{
	public static boolean equal(@Nullable RuntimeException left, @Nullable RuntimeException right)
	{
		// Two distinct exceptions with the same text count as equal, and null equals null.
		return StringOperator.equal(toString(left), toString(right));
	}

	@NonNull
	public static RuntimeException getValue(@Nullable RuntimeException error)
	{
		// Unlike the other helpers, this one throws NullValueException for a null error instead of
		// returning a value.
		if(error == null) throw new NullValueException();
		return error;
	}

	public static boolean hasValue(@Nullable RuntimeException error, @NonNull RuntimeException value)
	{
		// A null error never matches here, whereas equal treats two nulls as equal.
		return (error == null) ? false : StringOperator.equal(toString(error), toString(value));
	}

	public static boolean isNull(@Nullable RuntimeException error)
	{
		return (error == null);
	}

	@Nullable
	public static RuntimeException nullValue()
	{
		return null;
	}

	public static boolean notNull(@Nullable RuntimeException error)
	{
		return (error != null);
	}

	public static boolean notEqual(@Nullable RuntimeException left, @Nullable RuntimeException right)
	{
		return StringOperator.notEqual(toString(left), toString(right));
	}

	@Nullable
	public static RuntimeException withValue(@NonNull RuntimeException value)
	{
		return value;
	}

	@NonNull
	public static String toString(@Nullable RuntimeException error)
	{
		return (error == null) ? "null" : ObjectFunction.toString(error);
	}
}
