/*
 * Gives every store error one int code, which OfflineStoreException stores and getByCode maps back
 * to a constant. OfflineStoreException.createWithCode takes its message text from here, while
 * engine errors bring their own reason and only their code is looked up. The first group uses
 * codes chosen here. The second reuses the engine's LODataError codes, so an engine code finds its
 * constant directly.
 */
package com.sap.smp.client.odata.offline.common;

import com.sap.smp.client.odata.offline.lodata.LODataError;

/**
 * Errors of the offline store: the store's own checks and the codes the offline engine reports.
 * Each carries a message template and the HAPI domain (1 parser, 2 network, 3 contract violation)
 * and code within that domain, which ODataOfflineException turns into the OData exception.
 */
public enum ErrorCode {

	/**
	 * Codes 101 to 111 belong to the store's own checks. A new constant needs a code that no other
	 * constant uses, since getByCode returns the first match.
	 */
	ANDROID_CONTEXT_NOT_PROVIDED(101, "No Android context was provided and no store path was given", 3, 15),
	SHIM_STORE_OPTIONS_NOT_PROVIDED(102, "No store options were provided", 3, 14),
	SHIM_MISSING_REQUEST(103, "No request was provided", 3, 8),
	STORE_ALREADY_OPEN(104, "The store is already open", 3, 11),
	STORE_NOT_OPEN(105, "The store is not open", 3, 10),
	STORE_PREVIOUSLY_CLOSED(106, "The store was closed and cannot be used again", 3, 12),
	WRONG_METHOD_FOR_STREAM_READ(107, "Media streams must be read with executeReadStreamRequest", 3, 9),
	INVALID_LINK_ADDRESS(108, "Invalid link address: %s", 3, 5),
	NO_INPUTSTREAM_IN_MEDIA_RESOURCE(109, "The media resource has no input stream", 3, 17),
	NO_CONTENT_TYPE_IN_MEDIA_RESOURCE(110, "The media resource has no content type", 3, 17),
	ERROR_READING_FROM_INPUTSTREAM(111, "Error reading from the input stream: %s", 1, 1),

	/**
	 * These codes come from LODataError, so they follow the engine.
	 * OfflineStoreException.isAuthRetryException tests against AUTHENTICATION_FAILED's code, and
	 * createWithRequestFailure uses BACKEND_ERROR's code.
	 */
	NETWORK_ERROR(LODataError.NETWORK_ERROR, "The backend could not be reached", 2, 3),
	AUTHENTICATION_FAILED(LODataError.AUTHENTICATION_FAILED, "The backend refused the credentials", 2, 4),
	BACKEND_ERROR(LODataError.BACKEND_ERROR, "The backend answered with an error", 2, 4),
	NO_CONNECTION(LODataError.NO_CONNECTION, "No connection to the backend was configured", 2, 3),
	METADATA_ERROR(LODataError.METADATA_ERROR, "The service metadata could not be read", 1, 3),
	PAYLOAD_ERROR(LODataError.PAYLOAD_ERROR, "The payload could not be read", 3, 17),
	STORE_FILE_ERROR(LODataError.STORE_FILE_ERROR, "The store files could not be read or written", 2, 1),
	RESOURCE_NOT_FOUND(LODataError.RESOURCE_NOT_FOUND, "The resource was not found in the store", 3, 5),
	INVALID_REQUEST(LODataError.INVALID_REQUEST, "The request is not valid", 3, 15),
	CHANGE_SET_FAILED(LODataError.CHANGE_SET_FAILED, "The change set failed and was rolled back", 3, 15),
	NOT_SUPPORTED(LODataError.NOT_SUPPORTED, "The request is not supported by the offline store", 3, 7),
	/**
	 * Has the same message and HAPI pair as STORE_NOT_OPEN but is keyed by the engine's code, so
	 * the error found by the store and the one reported by the engine carry the same HAPI domain
	 * and code.
	 */
	ENGINE_STORE_NOT_OPEN(LODataError.STORE_NOT_OPEN, "The store is not open", 3, 10),

	/**
	 * Fallback of getByCode; its HAPI domain 0 lies outside the three listed domains.
	 */
	UNKNOWN_ERROR(0, "Unexpected offline store error", 0, 0);

	private final int code;

	private final String message;

	private final int hapiDomain;

	private final int hapiCode;

	ErrorCode(int code, String message, int hapiDomain, int hapiCode) {
		this.code = code;
		this.message = message;
		this.hapiDomain = hapiDomain;
		this.hapiCode = hapiCode;
	}

	public int getCode() {
		return code;
	}

	/**
	 * A String.format template; INVALID_LINK_ADDRESS and ERROR_READING_FROM_INPUTSTREAM take one
	 * argument.
	 */
	public String getMessage() {
		return message;
	}

	public int getHAPIDomain() {
		return hapiDomain;
	}

	public int getHAPICode() {
		return hapiCode;
	}

	/**
	 * Never null: unknown codes give UNKNOWN_ERROR.
	 */
	public static ErrorCode getByCode(int code) {
		// Scans in declaration order over values(), which copies the array on each call; if two
		// constants share a code, the one declared first is returned.
		for (ErrorCode c : values()) {
			if (c.code == code) {
				return c;
			}
		}
		return UNKNOWN_ERROR;
	}
}
