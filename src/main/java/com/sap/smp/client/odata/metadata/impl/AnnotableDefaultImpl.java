package com.sap.smp.client.odata.metadata.impl;

import com.sap.smp.client.odata.metadata.AnnotationName;
import com.sap.smp.client.odata.metadata.ODataMetaAnnotation;

import java.io.Serializable;
import java.util.Map;

/**
 * Common base of the metadata elements that carry meta annotations.
 */
public abstract class AnnotableDefaultImpl implements Serializable {
    private static final long serialVersionUID = 4513186640390325714L;

    /**
     * The map is kept as passed, and may be null when the element has no meta annotations.
     */
    private Map<AnnotationName, ODataMetaAnnotation> metaAnnotations;

    /**
     * Constructor.
     * @param metaAnnotations a valid map of {@link ODataMetaAnnotation} stored by their names, or null
     */
    protected AnnotableDefaultImpl(final Map<AnnotationName, ODataMetaAnnotation> metaAnnotations) {
        this.metaAnnotations = metaAnnotations;
    }

    /**
     * Replaces the meta annotations, for elements that are filled after construction.
     * @param metaAnnotations a valid map of {@link ODataMetaAnnotation} stored by their names, or null
     */
    protected void setVocabularyAnnotations(final Map<AnnotationName, ODataMetaAnnotation> metaAnnotations) {
        this.metaAnnotations = metaAnnotations;
    }

    /**
     * @return the meta annotations stored by their names, or null when the element has none
     */
    protected Map<AnnotationName, ODataMetaAnnotation> getVocabularyAnnotations() {
        return metaAnnotations;
    }
}
