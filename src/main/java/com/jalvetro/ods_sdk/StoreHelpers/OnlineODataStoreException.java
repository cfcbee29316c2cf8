/*
 * Wraps failures from opening an online OData store so callers can log and report them.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

class OnlineODataStoreException extends Exception {
	private static final long serialVersionUID = 1L;

	public OnlineODataStoreException(final String message) {
		super(message);
	}

	OnlineODataStoreException(final Throwable cause) {
		super(cause);
	}

}
