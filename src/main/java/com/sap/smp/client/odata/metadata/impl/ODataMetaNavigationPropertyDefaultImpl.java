package com.sap.smp.client.odata.metadata.impl;

import com.sap.smp.client.odata.metadata.AnnotationName;
import com.sap.smp.client.odata.metadata.ODataMetaAnnotation;
import com.sap.smp.client.odata.metadata.ODataMetaNavigationProperty;

import java.util.Map;

/**
 * Default implementation of {@link ODataMetaNavigationProperty}.
 */
public class ODataMetaNavigationPropertyDefaultImpl extends AnnotableDefaultImpl implements ODataMetaNavigationProperty {
    private static final long serialVersionUID = -3033989551199840568L;

    /**
     * Name and target type are never null on a built instance; the constructor rejects null for
     * both with IllegalArgumentException.
     */
    private String name;
    private String targetEntityTypeFQName;
    private boolean isEntitySet;

    /**
     * Constructor.
     * @param name name
     * @param targetEntityTypeFQName fully qualified name of the navigation target entity type
     * @param isEntitySet whether the target entity is an entity set
     */
    public ODataMetaNavigationPropertyDefaultImpl(final String name, final String targetEntityTypeFQName, 
            final boolean isEntitySet) {
        // Delegates with null metaAnnotations, which are handed on to the superclass.
        this(name, targetEntityTypeFQName, isEntitySet, null);
    }

    /**
     * Constructor.
     * @param name name
     * @param targetEntityTypeFQName fully qualified name of the navigation target entity type
     * @param isEntitySet whether the target entity is an entity set
     * @param metaAnnotations a valid map of {@link ODataMetaAnnotation} stored by their names, or null
     */
    public ODataMetaNavigationPropertyDefaultImpl(final String name, final String targetEntityTypeFQName, 
            final boolean isEntitySet, final Map<AnnotationName,ODataMetaAnnotation> metaAnnotations) {
    	
        // The annotation map goes to the superclass, and equals and hashCode here never consult
        // it, so two properties that differ only in annotations are equal.
        super(metaAnnotations);
        
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        
        if (targetEntityTypeFQName == null) {
            throw new IllegalArgumentException("targetEntityType is null");
        }
        
        this.name = name;
        this.targetEntityTypeFQName = targetEntityTypeFQName;
        this.isEntitySet = isEntitySet;
    }

    @Override
    public String getName() {
        return this.name;
    }
    
    @Override
    public String getTargetEntityType() {
        return this.targetEntityTypeFQName;
    }

    @Override
    public boolean isEntitySet() {
        return this.isEntitySet;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false. The three fields
        // hashed here are exactly the ones equals compares, so equal objects get equal hash codes.
        result = prime * result + (isEntitySet ? 1231 : 1237);
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((targetEntityTypeFQName != null) ? targetEntityTypeFQName.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (obj == null) {
            return false;
        }
        
        // This needs an exact class match, so a subclass instance never equals this one, which
        // keeps equals symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        ODataMetaNavigationPropertyDefaultImpl other = (ODataMetaNavigationPropertyDefaultImpl) obj;
        if (isEntitySet != other.isEntitySet) {
            return false;
        }
        
        if (name == null) {
            if (other.name != null)
             {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        
        if (targetEntityTypeFQName == null) {
            if (other.targetEntityTypeFQName != null) {
                return false;
            }
        } else if (!targetEntityTypeFQName.equals(other.targetEntityTypeFQName)) {
            return false;
        }
        
        return true;
    }
}
