package com.sap.smp.client.odata.metadata.impl;

import com.sap.smp.client.odata.metadata.AnnotationName;

/**
 * Default implementation of {@link AnnotationName}: two names are equal when namespace and name are.
 */
public class AnnotationNameDefaultImpl implements AnnotationName {
    private static final long serialVersionUID = -4387461206271853930L;

    private final String namespace;
    private final String name;

    /**
     * Constructor.
     * @param namespace namespace of the annotation, e.g. "com.sap.vocabularies.Offline.v1"
     * @param name name of the annotation within the namespace
     */
    public AnnotationNameDefaultImpl(final String namespace, final String name) {
        this.namespace = namespace;
        this.name = name;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((namespace == null) ? 0 : namespace.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AnnotationNameDefaultImpl other = (AnnotationNameDefaultImpl) obj;
        return (namespace == null ? other.namespace == null : namespace.equals(other.namespace))
                && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public String toString() {
        return namespace + "." + name;
    }
}
