package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataPayload;

/**
 * The error payload of a failed request: an error code and its message.
 */
public class ODataErrorDefaultImpl implements ODataPayload {

	private static final long serialVersionUID = -3416532004853468925L;

	private final String code;

	private final String message;

	public ODataErrorDefaultImpl(final String code, final String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return code + ": " + message;
	}
}
