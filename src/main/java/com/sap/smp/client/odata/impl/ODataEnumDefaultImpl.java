/*
 * Holds one enum value together with the local and qualified names of its type, the list of
 * allowed member names, and whether the type is a flags enum. All five values are set once in the
 * constructor and there are no setters. The list, however, is kept and returned by reference, so
 * it can still change from outside. equals and hashCode compare all five fields.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.metadata.ODataEnum;

import java.util.List;

/**
 * The Class ODataEnumDefaultImpl.
 */
public class ODataEnumDefaultImpl implements ODataEnum {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 4605381679944732337L;

	/** The local name. */
	private String localName;
	
	/** The qualified name. */
	private String qualifiedName;
	
	/** The value. */
	private String value;
	
	/** The available values. */
	private List<String> availableValues;
	
	/** The is flags. */
	private boolean flags;

	/**
	 * value is not checked against availableValues, and null is accepted for every object
	 * argument.
	 */
	public ODataEnumDefaultImpl(final String localName, final String qualifiedName, 
			final String value, final List<String> availableValues, final boolean flags) {
		this.localName = localName;
		this.qualifiedName = qualifiedName;
		this.value = value;
		this.availableValues = availableValues;
		this.flags = flags;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.metadata.ODataEnum#getValue()
	 */
	@Override
	public String getValue() {
		return this.value;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.metadata.ODataEnum#getAvailableValues()
	 */
	@Override
	public List<String> getAvailableValues() {
		// Returns the stored list itself rather than a copy. Changing it changes this enum's
		// equality and hash.
		return this.availableValues;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.metadata.ODataEnum#getLocalName()
	 */
	@Override
	public String getLocalName() {
		return this.localName;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.metadata.ODataEnum#getQualifiedName()
	 */
	@Override
	public String getQualifiedName() {
		return this.qualifiedName;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.metadata.ODataEnum#isFlags()
	 */
	@Override
	public boolean isFlags() {
		return this.flags;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the 31-based pattern over all five fields, with 0 for each null and 1231 or 1237
		// for the flags boolean.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((availableValues == null) ? 0 : availableValues.hashCode());
		result = prime * result + (flags ? 1231 : 1237);
		result = prime * result
				+ ((localName == null) ? 0 : localName.hashCode());
		result = prime * result
				+ ((qualifiedName == null) ? 0 : qualifiedName.hashCode());
		result = prime * result + ((value != null) ? value.hashCode() : 0);
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Only the same concrete class can be equal, so another ODataEnum implementation with
		// matching values is not.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ODataEnumDefaultImpl other = (ODataEnumDefaultImpl) obj;
		if (availableValues == null) {
			if (other.availableValues != null) {
				return false;
			}
		} else if (!availableValues.equals(other.availableValues)) {
			return false;
		}
		if (flags != other.flags) {
			return false;
		}
		if (localName == null) {
			if (other.localName != null) {
				return false;
			}
		} else if (!localName.equals(other.localName)) {
			return false;
		}
		if (qualifiedName == null) {
			if (other.qualifiedName != null) {
				return false;
			}
		} else if (!qualifiedName.equals(other.qualifiedName)) {
			return false;
		}
		if (value == null) {
			if (other.value != null) {
				return false;
			}
		} else if (!value.equals(other.value)) {
			return false;
		}
		return true;
	}
}
