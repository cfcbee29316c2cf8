/*
 * Stand-in for the OData API type AnnotationName of the mobile OData SDK (outside code, not in the first
 * commit): the name of an annotation, namespace and name, with value equality (implemented by
 * com.sap.smp.client.odata.metadata.impl.AnnotationNameDefaultImpl).
 */
package com.sap.smp.client.odata.metadata;

import java.io.Serializable;

public interface AnnotationName extends Serializable {
}
