/*
 * Abstract DataException base for storage failures, constructible empty or with message and cause.
 */
package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

public abstract class DataStorageException extends DataException {
	public DataStorageException() {}

	protected DataStorageException(@Nullable String message, @Nullable Throwable cause) {
		super(message, cause);
	}
}
