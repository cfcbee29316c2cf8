/*
 * Replaces a null entity set with EntitySet.undefined, so callers always get a non-null EntitySet
 * back.
 */
package com.sap.client.odata.v4.atom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.EntitySet;

/**
 * Inline implementation of ??/?: expression operators
 */
abstract class Default_undefined_EntitySet
{
	@NonNull
	public static EntitySet ifNull(@Nullable EntitySet operand)
	{
		if (operand == null)
		{
			return EntitySet.undefined;
		}
		else
		{
			return operand;
		}
	}
}
