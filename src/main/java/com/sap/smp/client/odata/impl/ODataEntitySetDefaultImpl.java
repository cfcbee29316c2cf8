/*
 * Holds one page of an entity-set result: its entities, a count, the page's resource path, the
 * next-page path, and delta data made of a delta path and a set of deleted-entity strings. The
 * count, delta path and deleted set are fixed at construction. The entity list and both paths are
 * set afterwards through the setters. Every collection is held and returned by reference, and
 * equals and hashCode cover all six fields.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataEntitySet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * This is the default implementation of the ODataEntitySet interface.
 */
public class ODataEntitySetDefaultImpl implements ODataEntitySet {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 2232723999763042062L;
	
	/** The next resource path. */
	private String nextResourcePath;
	
	/** The resource path. */
	private String resourcePath;
	
	/** The entities. */
	private List<ODataEntity> entities = new ArrayList<ODataEntity>();

	/** The count. */
	private int count;
	
	/** The delta path. */
	private String deltaPath;
	
	/** The deleted entities. */
	private Set<String> deletedEntities;

	/**
	 * count is stored as given and is not checked against the size of the entity list.
	 * deletedEntities may be null and is kept by reference.
	 */
	public ODataEntitySetDefaultImpl(final int count, final String deltaPath, final Set<String> deletedEntities) {
		this.count = count;
		this.deltaPath = deltaPath;
		this.deletedEntities = deletedEntities;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntitySet#getCount()
	 */
	@Override
	public int getCount() {
		return count;
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntitySet#getEntities()
	 */
	@Override
	public List<ODataEntity> getEntities() {
		// Returns the stored list itself, so adding to it changes this set's contents, equality
		// and hash.
		return entities;
	}

    /**
     * Replaces the list reference without copying it. Passing null makes getEntities return null;
     * equals and hashCode handle that case.
     */
    public void setEntities(final List<ODataEntity> entities) {
		this.entities = entities;
	}

    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.ODataEntitySet#getResourcePath()
     */
    @Override
    public String getResourcePath() {
		return resourcePath;
	}

    public void setResourcePath(final String resourcePath) {
		this.resourcePath = resourcePath;
	}

    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.ODataEntitySet#getNextResourcePath()
     */
    @Override
    public String getNextResourcePath() {
		return nextResourcePath;
	}

    public void setNextResourcePath(final String nextLink) {
		this.nextResourcePath = nextLink;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntitySet#getDeltaPath()
	 */
	@Override
	public String getDeltaPath() {
		return deltaPath;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntitySet#getDeletedEntities()
	 */
	@Override
	public Set<String> getDeletedEntities() {
		return deletedEntities;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Combines all six fields with the 31-based pattern, using 0 for each null. Because the
		// entity list is mutable, changing it changes the hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + count;
		result = prime
				* result
				+ ((deletedEntities == null) ? 0 : deletedEntities.hashCode());
		result = prime * result
				+ ((deltaPath == null) ? 0 : deltaPath.hashCode());
		result = prime * result
				+ ((entities == null) ? 0 : entities.hashCode());
		result = prime
				* result
				+ ((nextResourcePath == null) ? 0 : nextResourcePath.hashCode());
		result = prime * result
				+ ((resourcePath != null) ? resourcePath.hashCode() : 0);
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
		// Compares concrete classes, so a subclass instance is never equal to an instance of this
		// class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ODataEntitySetDefaultImpl other = (ODataEntitySetDefaultImpl) obj;
		if (count != other.count) {
			return false;
		}
		if (deletedEntities == null) {
			if (other.deletedEntities != null) {
				return false;
			}
		} else if (!deletedEntities.equals(other.deletedEntities)) {
			return false;
		}
		if (deltaPath == null) {
			if (other.deltaPath != null) {
				return false;
			}
		} else if (!deltaPath.equals(other.deltaPath)) {
			return false;
		}
		if (entities == null) {
			if (other.entities != null) {
				return false;
			}
		} else if (!entities.equals(other.entities)) {
			return false;
		}
		if (nextResourcePath == null) {
			if (other.nextResourcePath != null) {
				return false;
			}
		} else if (!nextResourcePath.equals(other.nextResourcePath)) {
			return false;
		}
		if (resourcePath == null) {
			if (other.resourcePath != null) {
				return false;
			}
		} else if (!resourcePath.equals(other.resourcePath)) {
			return false;
		}
		return true;
	}
}
