package com.sap.smp.client.odata.offline.common;

import com.sap.smp.client.odata.offline.lodata.ErrorResult;
import com.sap.smp.client.odata.offline.lodata.LODataError;
import com.sap.smp.client.odata.offline.lodata.ModifyRequestFailure;

/**
 * An error of the offline store, with the code that ErrorCode.getByCode maps. The factories log
 * every exception they create, as some callers only log and do not throw it.
 */
public class OfflineStoreException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	private OfflineStoreException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public static OfflineStoreException createWithCode(ErrorCode code) {
		return logged(new OfflineStoreException(code.getCode(), code.getMessage()));
	}

	public static OfflineStoreException createWithError(LODataError error) {
		return logged(new OfflineStoreException(error.getErrorCode(), error.getReason()));
	}

	public static OfflineStoreException createWithError(ErrorResult error) {
		return logged(new OfflineStoreException(error.getErrorCode(), error.getReason()));
	}

	public static OfflineStoreException createWithRequestFailure(ModifyRequestFailure failure) {
		return logged(new OfflineStoreException(ErrorCode.BACKEND_ERROR.getCode(), failure.getMethod() + " "
				+ failure.getResourcePath() + " failed with " + failure.getHttpStatusCode() + ": " + failure.getMessage()));
	}

	private static OfflineStoreException logged(OfflineStoreException e) {
		OfflineStoreLogger.logError(e);
		return e;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * True when the backend refused the credentials, so that new ones may be fetched and the call
	 * repeated once.
	 */
	public boolean isAuthRetryException() {
		return errorCode == ErrorCode.AUTHENTICATION_FAILED.getCode();
	}
}
