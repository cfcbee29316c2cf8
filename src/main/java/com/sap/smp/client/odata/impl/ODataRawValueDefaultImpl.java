/*
 * Holds one immutable raw text value; toString returns the bare value, so it returns null when the
 * value is null.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataRawValue;

/**
 * This is the default implementation of the ODataRawValue interface.
 */
public class ODataRawValueDefaultImpl implements ODataRawValue {

	private static final long serialVersionUID = 8809251620143357718L;

	private final String value;

	public ODataRawValueDefaultImpl(final String value) {
		this.value = value;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
