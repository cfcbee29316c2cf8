/*
 * Holds a parsed OData metadata document: its namespaces, entity types, complex types and entity
 * containers, with each map keyed by fully qualified name, plus the raw XML. The constructor
 * rejects any null argument and wraps the three maps in unmodifiable views. As a result, the name
 * sets and lookups handed to callers cannot change them, although the views still reflect the
 * caller's original maps. Lookups return null for names that are not present. Equality and hashing
 * cover all five stored values.
 */
package com.sap.smp.client.odata.metadata.impl;

import com.sap.smp.client.odata.metadata.ODataMetaComplexType;
import com.sap.smp.client.odata.metadata.ODataMetaEntityContainer;
import com.sap.smp.client.odata.metadata.ODataMetaEntityType;
import com.sap.smp.client.odata.metadata.ODataMetadata;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Default implementation of {@link ODataMetadata}.
 */
public class ODataMetadataDefaultImpl implements ODataMetadata {
    private static final long serialVersionUID = -2265025221655277377L;

    /**
     * Stored as passed; getMetaNamespaces hands out a copy instead of this set.
     */
    private Set<String> metaNamespaces;
    private Map<String, ODataMetaEntityType> metaEntityTypeMap;         // map with ODataMetaEntityType keys by their fully-qualified name
    private Map<String, ODataMetaComplexType> metaComplexTypeMap;       // map with ODataMetaComplexType keys by their fully-qualified name
    private Map<String, ODataMetaEntityContainer> entityContainerMap; // map with EntityContainers keys by their fully-qualified name
    private String xml;

    /**
     * Constructor.
     * @param metaNamespaces set with namespaces
     * @param metaEntityTypeMap map of ODataMetaEntityType keyed by their fully qualified name
     * @param metaComplexTypeMap map of ODataMetaComplexType keyed by their fully qualified name
     * @param entityContainerMap map of ODataMetaEntityContainer keyed by their fully qualified name
     * @param xml the OData metadata as an XML document
     */
    public ODataMetadataDefaultImpl(final Set<String> metaNamespaces, final Map<String, ODataMetaEntityType> metaEntityTypeMap,
            final Map<String, ODataMetaComplexType> metaComplexTypeMap, 
            final Map<String, ODataMetaEntityContainer> entityContainerMap, final String xml) {
        
        super();
        
        if (metaNamespaces == null) {
            throw new IllegalArgumentException("metaNamespaces is null");
        }
       
        if (metaEntityTypeMap == null) {
            throw new IllegalArgumentException("metaEntityTypeMap is null");
        }
        
        if (metaComplexTypeMap == null) {
            throw new IllegalArgumentException("metaComplexTypeMap is null");
        }
        
        if (entityContainerMap == null) {
            throw new IllegalArgumentException("entityContainerMap is null");
        }
        
        if (xml == null) {
            throw new IllegalArgumentException("metadataXml is null");
        }
        
        this.metaNamespaces = metaNamespaces;
        // Collections.unmodifiableMap gives a read-only view, not a copy, so changes the caller
        // later makes to the original map are still visible here.
        this.metaEntityTypeMap = Collections.unmodifiableMap(metaEntityTypeMap);
        this.metaComplexTypeMap = Collections.unmodifiableMap(metaComplexTypeMap);
        this.entityContainerMap = Collections.unmodifiableMap(entityContainerMap);
        this.xml = xml;
    }

    @Override
    public Set<String> getMetaNamespaces() {
        // Builds a new HashSet on each call, so callers can modify the result without affecting
        // this object.
        return new HashSet<String>(this.metaNamespaces);
    }

    @Override
    public ODataMetaEntityType getMetaEntity(String fqName) {
        // Null is rejected here and in getMetaEntityContainer, while getMetaComplex passes the
        // name to the map without this check.
        if (fqName == null) {
            throw new IllegalArgumentException("fqName is null");
        }
        
        return this.metaEntityTypeMap.get(fqName);
    }

    @Override
    public ODataMetaComplexType getMetaComplex(String fqName) {
        return this.metaComplexTypeMap.get(fqName);
    }

    @Override
    public Set<String> getMetaEntityNames() {
        // Key sets of unmodifiable maps throw UnsupportedOperationException on add or remove, so
        // callers can only read these name sets.
        return this.metaEntityTypeMap.keySet();
    }

    @Override
    public Set<String> getMetaEntityContainerNames() {
        return this.entityContainerMap.keySet();
    }

    @Override
    public Set<String> getMetaComplexNames() {
        return this.metaComplexTypeMap.keySet();
    }

    @Override
    public ODataMetaEntityContainer getMetaEntityContainer(String fqName) {
        if (fqName == null) {
            throw new IllegalArgumentException("fqName is null");
        }
        
        return this.entityContainerMap.get(fqName);
    }

    @Override
    public String getXml() {
        return this.xml;
    }

	@Override
	public int hashCode() {
		// The hash chain uses the same fields as equals. The wrapped maps hash like the maps they
		// wrap, so two instances built from equal maps, namespaces and XML hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((entityContainerMap == null) ? 0 : entityContainerMap.hashCode());
		result = prime * result
				+ ((metaComplexTypeMap == null) ? 0 : metaComplexTypeMap.hashCode());
		result = prime * result
				+ ((metaEntityTypeMap == null) ? 0 : metaEntityTypeMap.hashCode());
		result = prime * result
				+ ((metaNamespaces == null) ? 0 : metaNamespaces.hashCode());
		// The XML text takes part in both hashCode and equals. Two instances with the same types
		// but differently formatted documents are therefore not equal.
		result = prime * result + ((xml != null) ? xml.hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ODataMetadataDefaultImpl other = (ODataMetadataDefaultImpl) obj;
		// These comparisons go through the unmodifiable wrappers, which delegate equals to the
		// maps they wrap.
		if (entityContainerMap == null) {
			if (other.entityContainerMap != null) {
				return false;
			}
		} else if (!entityContainerMap.equals(other.entityContainerMap)) {
			return false;
		}
		if (metaComplexTypeMap == null) {
			if (other.metaComplexTypeMap != null) {
				return false;
			}
		} else if (!metaComplexTypeMap.equals(other.metaComplexTypeMap)) {
			return false;
		}
		if (metaEntityTypeMap == null) {
			if (other.metaEntityTypeMap != null) {
				return false;
			}
		} else if (!metaEntityTypeMap.equals(other.metaEntityTypeMap)) {
			return false;
		}
		if (metaNamespaces == null) {
			if (other.metaNamespaces != null) {
				return false;
			}
		} else if (!metaNamespaces.equals(other.metaNamespaces)) {
			return false;
		}
		if (xml == null) {
			if (other.xml != null) {
				return false;
			}
		} else if (!xml.equals(other.xml)) {
			return false;
		}
		return true;   
	}
    
    @Override
    public String getLatestResourcePath() {
        // Always null in this implementation, which stores no resource path.
        return null;
    }
    
    @Override
    public String getResourcePath() {
        // Always null as well, for the same reason.
        return null;
    }
}
