/*
 * Represents a link to another resource by its resource path alone, which is the only field equals
 * and hashCode use. The annotation lookups required by ODataLink report no annotations: the names
 * come back as an empty set and both getAnnotation forms return null.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataLink;
import com.sap.smp.client.odata.metadata.AnnotationName;

import java.util.HashSet;
import java.util.Set;

/**
 * The Class ODataLinkDefaultImpl.
 */
public class ODataLinkDefaultImpl implements ODataLink {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -6512789068139901220L;
	
	/** The resource path. */
	private String resourcePath;
	
	public ODataLinkDefaultImpl(final String resourcePath) {
		this.resourcePath = resourcePath;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataLink#getResourcePath()
	 */
	@Override
	public String getResourcePath() {
		return this.resourcePath;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the path alone with the 31-based pattern, giving 31 for a null path.
		result = prime * result
				+ ((resourcePath == null) ? 0 : resourcePath.hashCode());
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
		// Compares concrete classes, so a subclass instance is never equal to this class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ODataLinkDefaultImpl other = (ODataLinkDefaultImpl) obj;
		if (resourcePath == null) {
			if (other.resourcePath != null) {
				return false;
			}
		} else if (!resourcePath.equals(other.resourcePath)) {
			return false;
		}
		return true;
	}
	
	/* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.Annotable#getAnnotationNames()
     */
    @Override
    public Set<AnnotationName> getAnnotationNames() {
		// Returns a new empty set on each call, so a caller adding names to it changes nothing
		// here.
		return new HashSet<AnnotationName>();
	}

	/* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.Annotable#getAnnotation(com.sap.smp.client.odata.metadata.AnnotationName)
     */
    @Override
    public String getAnnotation(final AnnotationName name) {
		// Returns null for every name, including null.
		return null;
	}

	/* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.Annotable#getAnnotation(java.lang.String, java.lang.String)
     */
    @Override
    public String getAnnotation(final String namespace, final String name) {
		// Returns null for every namespace and name pair, so it agrees with the empty result of
		// getAnnotationNames.
		return null;
	}
}
