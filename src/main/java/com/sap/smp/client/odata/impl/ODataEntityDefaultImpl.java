/*
 * Represents one OData entity: its type name, resource and edit paths, media link data, ETags,
 * properties, navigation properties and entity-level annotations. The property map and navigation
 * map are created with the object and never replaced; callers fill them through getProperties and
 * setNavigationProperty. The annotation map must be given to the constructor, or an empty one is
 * created, so the three annotation lookups never meet a null map. Path, media and ETag values are
 * plain settable fields with no checks.
 */
package com.sap.smp.client.odata.impl;

import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataNavigationProperty;
import com.sap.smp.client.odata.ODataPropMap;
import com.sap.smp.client.odata.metadata.AnnotationName;
import com.sap.smp.client.odata.metadata.impl.AnnotationNameDefaultImpl;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This is the default implementation of the ODataEntity interface.
 */
public class ODataEntityDefaultImpl implements ODataEntity {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -1286634723169743792L;
	
	/** The resource path. */
	private String resourcePath;
	
	/** The edit resource path. */
	private String editResourcePath;
	
	/** The media content type. */
	private String mediaContentType;
	
	/** The media link. */
	private URL mediaLink;
	
	/** The edit media link. */
	private URL editMediaLink;

	/** The properties. */
	private final ODataPropMap properties = new ODataPropMapDefaultImpl();

	/** The navigation. */
	private final Map<String, ODataNavigationProperty> navigation = new HashMap<String, ODataNavigationProperty>();
	
	/** The etag. */
	private String etag;

	/** Additional entity specific annotations. */
	private Map<AnnotationName, String> localAnnotations = null;

	/** The type. */
	private final String type;
	
	/**
	 * Rejects a null annotation map so the annotation getters can use it without null checks. The
	 * map is kept by reference, so entries the caller adds later become visible through this
	 * entity.
	 */
	public ODataEntityDefaultImpl(final String type, final Map<AnnotationName, String> localAnnotations) {
        if (null == localAnnotations) {
			throw new IllegalArgumentException("localAnnotations parameter is null");
		}
		this.type = type;
		// should not be null, even if it has zero elements
		this.localAnnotations = localAnnotations;
	}
	
	/**
	 * Supplies a new empty annotation map, so an entity built this way reports no annotations.
	 */
	public ODataEntityDefaultImpl(final String type) {
		this(type, new HashMap<AnnotationName, String>());
	}
	
	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntity#getResourcePath()
	 */
	@Override
	public String getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(final String resourcePath) {
		this.resourcePath = resourcePath;
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntity#getEditResourcePath()
	 */
	@Override
	public String getEditResourcePath() {
		return editResourcePath;
	}

	public void setEditResourcePath(final String editResourcePath) {
		this.editResourcePath = editResourcePath;
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntity#isMediaEntry()
	 */
	@Override
	public boolean isMediaEntry() {
		// An entity counts as a media entry when either link is set. A content type alone does not
		// make it one.
		return (mediaLink != null || editMediaLink != null);
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntity#getMediaContentType()
	 */
	@Override
	public String getMediaContentType() {
		return mediaContentType;
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntity#getMediaLink()
	 */
	@Override
	public URL getMediaLink() {
		return mediaLink;
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntity#getEditMediaLink()
	 */
	@Override
	public URL getEditMediaLink() {
		return editMediaLink;
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntity#setMediaLink(java.lang.String, java.net.URL, java.net.URL)
	 */
	@Override
	public void setMediaLink(final String mediaContentType, final URL mediaLink, final URL editMediaLink) {
		// Replaces all three media values together. Passing null for both links makes isMediaEntry
		// return false again.
		this.mediaContentType = mediaContentType;
		this.mediaLink = mediaLink;
		this.editMediaLink = editMediaLink;
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntity#getNavigationPropertyNames()
	 */
	@Override
	public Set<String> getNavigationPropertyNames() {
		// Returns the HashMap's live key set, so removing a name from it also removes that
		// navigation property from the entity.
		return navigation.keySet();
	}
	
	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntity#getNavigationProperty(java.lang.String)
	 */
	@Override
	public ODataNavigationProperty getNavigationProperty(final String name) {
		return navigation.get(name);
	}

    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.ODataEntity#setNavigationProperty(java.lang.String, com.sap.smp.client.odata.ODataNavigationProperty)
     */
    @Override
    public ODataNavigationProperty setNavigationProperty(final String name, final ODataNavigationProperty navigationProperty) {
		// Returns the property previously stored under the name, or null if there was none. A null
		// navigationProperty is stored as a value, so the name still appears in
		// getNavigationPropertyNames.
		return navigation.put(name, navigationProperty);
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntity#getProperties()
	 */
	@Override
	public ODataPropMap getProperties() {
		// Returns the entity's own map, not a copy; properties are added and changed through it.
		return properties;
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntity#getEntityType()
	 */
	@Override
	public String getEntityType() {
		return type;
	}

    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.ODataEntity#setResourcePath(java.lang.String, java.lang.String)
     */
    @Override
    public void setResourcePath(final String resourcePath, final String editResourcePath) {
		setResourcePath(resourcePath);
		setEditResourcePath(editResourcePath);
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntity#getEtag()
	 */
	@Override
	public String getEtag() {
		return etag;
	}

    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.ODataEntity#setEtag(java.lang.String)
     */
    @Override
    public void setEtag(final String eTag) {
		this.etag = eTag;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Hashes the same fields that equals compares, so equal entities hash alike. properties
		// and navigation are mutable, so changing them after the entity has been put into a
		// HashMap or HashSet changes its hash.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((editMediaLink == null) ? 0 : editMediaLink.hashCode());
		result = prime * result + ((editResourcePath == null) ? 0 : editResourcePath.hashCode());
		result = prime * result + ((etag == null) ? 0 : etag.hashCode());
		result = prime * result + ((mediaContentType == null) ? 0 : mediaContentType.hashCode());
		result = prime * result + ((mediaLink == null) ? 0 : mediaLink.hashCode());
		result = prime * result + ((localAnnotations == null) ? 0 : localAnnotations.hashCode());
		result = prime * result + ((navigation == null) ? 0 : navigation.hashCode());
		result = prime * result + ((properties == null) ? 0 : properties.hashCode());
		result = prime * result + ((resourcePath == null) ? 0 : resourcePath.hashCode());
		result = prime * result + ((type != null) ? type.hashCode() : 0);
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
		// Only instances of exactly this class can be equal; a subclass instance with the same
		// fields is not.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ODataEntityDefaultImpl other = (ODataEntityDefaultImpl) obj;
		if (editMediaLink == null) {
			if (other.editMediaLink != null) {
				return false;
			}
		} else if (!editMediaLink.equals(other.editMediaLink)) {
			return false;
		}
		if (editResourcePath == null) {
			if (other.editResourcePath != null) {
				return false;
			}
		} else if (!editResourcePath.equals(other.editResourcePath)) {
			return false;
		}
		if (etag == null) {
			if (other.etag != null) {
				return false;
			}
		} else if (!etag.equals(other.etag)) {
			return false;
		}
		if (mediaContentType == null) {
			if (other.mediaContentType != null) {
				return false;
			}
		} else if (!mediaContentType.equals(other.mediaContentType)) {
			return false;
		}
		if (mediaLink == null) {
			if (other.mediaLink != null) {
				return false;
			}
		} else if (!mediaLink.equals(other.mediaLink)) {
			return false;
		}
		if (localAnnotations == null) {
			if (other.localAnnotations != null) {
				return false;
			}
		} else if (!localAnnotations.equals(other.localAnnotations)) {
			return false;
		}
		if (navigation == null) {
			if (other.navigation != null) {
				return false;
			}
		} else if (!navigation.equals(other.navigation)) {
			return false;
		}
		if (properties == null) {
			if (other.properties != null) {
				return false;
			}
		} else if (!properties.equals(other.properties)) {
			return false;
		}
		if (resourcePath == null) {
			if (other.resourcePath != null) {
				return false;
			}
		} else if (!resourcePath.equals(other.resourcePath)) {
			return false;
		}
		if (type == null) {
			if (other.type != null) {
				return false;
			}
		} else if (!type.equals(other.type)) {
			return false;
		}
		return true;
	}

    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.Annotable#getAnnotationNames()
     */
    @Override
    public Set<AnnotationName> getAnnotationNames() {
		// not null (internal)
		return localAnnotations.keySet();
	}
	
    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.Annotable#getAnnotation(com.sap.smp.client.odata.metadata.AnnotationName)
     */
    @Override
    public String getAnnotation(final AnnotationName name) {
		// not null (internal)
		return localAnnotations.get(name);
	}
	
    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.metadata.Annotable#getAnnotation(java.lang.String, java.lang.String)
     */
    @Override
    public String getAnnotation(final String namespace, final String name) {
		// Builds a lookup key from the two strings. The lookup finds an entry only if this key's
		// equals and hashCode match those of the AnnotationName keys stored in localAnnotations.
		AnnotationName key = new AnnotationNameDefaultImpl(namespace, name);
		// not null (internal)
		return localAnnotations.get(key);
	}

	/** The media etag. */
	private String mediaEtag;
	
    /* (non-Javadoc)
     * @see com.sap.smp.client.odata.ODataEntity#getMediaEtag()
     */
    @Override
    public String getMediaEtag() {
		return mediaEtag;
	}

	/* (non-Javadoc)
	 * @see com.sap.smp.client.odata.ODataEntity#setMediaEtag(java.lang.String)
	 */
	@Override
	public void setMediaEtag(String mediaEtag) {
		this.mediaEtag = mediaEtag;
	}
}
