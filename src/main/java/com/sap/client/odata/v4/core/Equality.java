/*
 * Defines the contract for testing two nullable objects for equality, and shares one
 * UndefinedEquality instance as undefined.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class Equality
{
	@NonNull
	public static final Equality undefined = new UndefinedEquality();

	public abstract boolean equal(@Nullable Object left, @Nullable Object right);
}
