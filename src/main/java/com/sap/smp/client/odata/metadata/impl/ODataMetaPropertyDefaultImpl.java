/*
 * Holds the description of one property of an OData metadata type: its name, EDM type, type name,
 * whether it is part of the entity key, and string annotations and facets kept in maps supplied by
 * the caller. Everything is fixed at construction, which rejects a null name, EDM type,
 * annotations map or facets map. The getters then read straight from the stored fields and maps. A
 * lookup by namespace and name builds an AnnotationNameDefaultImpl key and searches the same
 * annotations map. Equality and hashing cover these six fields but not the meta-annotations handed
 * to the superclass.
 */
package com.sap.smp.client.odata.metadata.impl;

import com.sap.smp.client.odata.metadata.AnnotationName;
import com.sap.smp.client.odata.metadata.ODataMetaAnnotation;
import com.sap.smp.client.odata.metadata.ODataMetaProperty;

import java.util.Map;
import java.util.Set;

/**
 * Default implementation of {@link ODataMetaProperty}.
 */
public class ODataMetaPropertyDefaultImpl extends AnnotableDefaultImpl implements ODataMetaProperty {
    private static final long serialVersionUID = 2061267462037894775L;
    
    private String name;
    private EDMType edmType;
    private String typeName;
    private boolean isKey;
    /**
     * String annotations keyed by name. The caller's map is stored as given rather than copied, so
     * later changes to it show through getAnnotation and getAnnotationNames.
     */
    private Map<AnnotationName, String> annotations;
    /**
     * Facets keyed by name, stored by reference in the same way as the annotations map.
     */
    private Map<String, String> facets;
    
    /**
     * Constructor.
     * @param name name
     * @param edmType type as {@link EDMType}
     * @param typeName the type name
     * @param isKey whether the property is used in the key of the entity
     * @param annotations map of various annotations
     * @param facets map of various facets
     */
    public ODataMetaPropertyDefaultImpl(String name, EDMType edmType, String typeName, boolean isKey, 
            Map<AnnotationName, String> annotations, Map<String, String> facets) {
        // Delegates with no meta-annotations, so the superclass receives null.
        this(name, edmType, typeName, isKey, annotations, facets, null);
    }

    /**
     * Constructor.
     * @param name name
     * @param edmType type as {@link EDMType}
     * @param typeName the type name
     * @param isKey whether the property is used in the key of the entity
     * @param annotations map of various annotations
     * @param facets map of various facets
     * @param metaAnnotations a valid map of {@link ODataMetaAnnotation} stored by their names, or null
     */
    public ODataMetaPropertyDefaultImpl(String name, EDMType edmType, String typeName, boolean isKey, 
            Map<AnnotationName, String> annotations, Map<String, String> facets, 
            Map<AnnotationName, ODataMetaAnnotation> metaAnnotations) {
        
    	// Java requires the super call to come first, so the superclass is initialised even when
    	// one of the checks below then throws.
    	super(metaAnnotations);
    	
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        
        if (edmType == null) {
            throw new IllegalArgumentException("edmType is null");
        }
        
        if (annotations == null) {
            throw new IllegalArgumentException("annotations is null");
        }
        
        if (facets == null) {
            throw new IllegalArgumentException("facets is null");
        }
        
        this.name = name;
        this.edmType = edmType;
        // typeName is not checked and may be null; hashCode and equals both handle that case.
        this.typeName = typeName;
        this.isKey = isKey;
        this.annotations = annotations;
        this.facets = facets;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public EDMType getType() {
        return this.edmType;
    }

    @Override
    public boolean isKey() {
        return this.isKey;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public Set<String> getFacetNames() {
        // Returns the key set view of the stored facets map, so it follows that map's contents
        // rather than being a snapshot.
        return this.facets.keySet();
    }

    @Override
    public String getFacet(String name) {
        return this.facets.get(name);
    }

    @Override
    public Set<AnnotationName> getAnnotationNames() {
        return this.annotations.keySet();
    }

    @Override
    public String getAnnotation(AnnotationName name) {
        // A null name is rejected here rather than passed on, because how a map treats a null key
        // depends on its implementation.
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        
        return this.annotations.get(name);
    }

    @Override
    public String getAnnotation(String namespace, String name) {
        // Wraps the two parts in an AnnotationNameDefaultImpl and reuses the single-key lookup. A
        // hit therefore depends on that key being equal to an AnnotationName stored in the map.
        return this.getAnnotation(new AnnotationNameDefaultImpl(namespace, name));
    }

    @Override
    public int hashCode() {
        // Combines the field hashes in a chain that starts at 1 and multiplies by 31 at each step.
        // The boolean adds 1231 for true and 1237 for false, the same values as Boolean.hashCode.
        // It must use the same fields as equals so that equal objects hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((annotations == null) ? 0 : annotations.hashCode());
        result = prime * result + ((edmType == null) ? 0 : edmType.hashCode());
        result = prime * result + ((facets == null) ? 0 : facets.hashCode());
        result = prime * result + (isKey ? 1231 : 1237);
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((typeName == null) ? 0 : typeName.hashCode());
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
        
        // Requires an exact class match, so a subclass instance never equals an instance of this
        // class, even when all fields are equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        ODataMetaPropertyDefaultImpl other = (ODataMetaPropertyDefaultImpl) obj;
        if (annotations == null) {
            if (other.annotations != null) {
                return false;
            }
        } else if (!annotations.equals(other.annotations)) {
            return false;
        }
        
        // The EDM type is compared by reference rather than with equals.
        if (edmType != other.edmType) {
            return false;
        }
        
        if (facets == null) {
            if (other.facets != null) {
                return false;
            }
        } else if (!facets.equals(other.facets)) {
            return false;
        }
        
        if (isKey != other.isKey) {
            return false;
        }
        
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        
        if (typeName == null) {
            if (other.typeName != null) {
                return false;
            }
        } else if (!typeName.equals(other.typeName)) {
            return false;
        }
        
        return true;
    }
}
