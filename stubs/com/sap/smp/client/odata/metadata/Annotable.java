/*
 * Stand-in for the OData API type Annotable of the mobile OData SDK (outside code, not in the first
 * commit): the annotations of an entity, a link or a metadata property, by namespace and name.
 */
package com.sap.smp.client.odata.metadata;

import java.util.Set;

public interface Annotable {

    Set<AnnotationName> getAnnotationNames();

    String getAnnotation(AnnotationName name);

    /** @return the value of the annotation namespace/name (e.g. Offline.v1 "islocal"), or null */
    String getAnnotation(String namespace, String name);
}
