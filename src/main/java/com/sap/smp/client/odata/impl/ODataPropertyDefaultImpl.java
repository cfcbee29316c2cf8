/*
 * Immutable name and value pair for one OData property, whose equality and hash both depend on the
 * name and the value, so equal properties hash alike.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataProperty;

/**
 * This is the default implementation of the ODataProperty interface: a name and its value.
 */
public class ODataPropertyDefaultImpl implements ODataProperty {

	private static final long serialVersionUID = 5934268117504291036L;

	private final String name;

	private final Object value;

	public ODataPropertyDefaultImpl(final String name, final Object value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null parts count as 0. Example: name "a" and a null value give 31 * (31 * 1 + 97) + 0 =
		// 3968.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Uses getClass rather than instanceof, so an instance of a subclass never equals an
		// instance of this class.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ODataPropertyDefaultImpl other = (ODataPropertyDefaultImpl) obj;
		return (name == null ? other.name == null : name.equals(other.name))
				&& (value == null ? other.value == null : value.equals(other.value));
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
