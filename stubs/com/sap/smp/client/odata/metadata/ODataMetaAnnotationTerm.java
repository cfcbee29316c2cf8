/*
 * Stand-in for the OData API type ODataMetaAnnotationTerm of the mobile OData SDK (outside code, not in the first
 * commit): an annotation term of the metadata document (implemented by
 * com.sap.smp.client.odata.impl.ODataAnnotationTermDefaultImpl).
 */
package com.sap.smp.client.odata.metadata;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ODataMetaAnnotationTerm extends Serializable {

    void init(String name, String localName, String qualifiedName, ODataMetaProperty.EDMType type, String typeName,
            ODataMetaAnnotationTerm baseTerm, Object defaultValue, List<String> appliesTo, Map<String, String> facets,
            Map<AnnotationName, ODataMetaAnnotation> metaAnnotations);

    String getName();

    String getLocalName();

    String getQualifiedName();

    ODataMetaProperty.EDMType getType();

    String getTypeName();

    ODataMetaAnnotationTerm getBaseTerm();

    Object getDefaultValue();

    List<String> getAppliesTo();

    Map<String, String> getFacets();

    Set<String> getFacetNames();
}
