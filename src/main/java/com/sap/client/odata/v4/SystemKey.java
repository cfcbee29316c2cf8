/*
 * Defines four fixed long key values: 1L and three distinct negative values.
 */
package com.sap.client.odata.v4;

public abstract class SystemKey
{
	public static final long OFFLINE_PENDING_CREATED = 1L;

	public static final long OFFLINE_PENDING_UPDATED = -1L;

	public static final long OFFLINE_PENDING_DELETED = -2L;

	public static final long OFFLINE_ORIGINAL_ENTITY = -3L;
}
