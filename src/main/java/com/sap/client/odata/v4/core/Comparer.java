/*
 * An abstract ordering of two nullable objects, with a shared UndefinedComparer instance exposed
 * as undefined.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class Comparer {
	@NonNull public static final Comparer undefined = new UndefinedComparer();

	public abstract int compare(@Nullable Object item1, @Nullable Object item2);
}
