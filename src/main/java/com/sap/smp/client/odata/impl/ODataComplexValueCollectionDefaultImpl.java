/*
 * Wraps a list of property maps as a collection of complex values, with equals and hashCode based
 * only on that list. The list is stored and returned by reference. Changes the caller makes to it
 * after construction therefore show up in getValues, equals and hashCode.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataPropMap;
import com.sap.smp.client.odata.metadata.ODataComplexValueCollection;

import java.util.List;

public class ODataComplexValueCollectionDefaultImpl implements ODataComplexValueCollection {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -5538162449251450753L;
	
	/** The values. */
	private List<ODataPropMap> values;
	
	public ODataComplexValueCollectionDefaultImpl(final List<ODataPropMap> values) {
		this.values = values;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.metadata.ODataComplexValueCollection#getValues()
	 */
	@Override
	public List<ODataPropMap> getValues() {
		return this.values;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the 31-based pattern over the single field, with 0 for null. Two instances whose
		// lists are equal therefore get the same hash, as equals requires.
		result = prime * result + ((values == null) ? 0 : values.hashCode());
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
		if (null == obj) {
			return false;
		}
		// Compares concrete classes, so an instance of a subclass is never equal to an instance of
		// this class, even when the lists match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ODataComplexValueCollectionDefaultImpl other = (ODataComplexValueCollectionDefaultImpl) obj;
		if (null == values) {
			if (null != other.values) {
				return false;
			}
		} else if (!values.equals(other.values)) {
			return false;
		}
		return true;
	}
	
}
