/*
 * Stand-in for the OData API type ODataMetaAnnotation of the mobile OData SDK (outside code, not in the first
 * commit): an annotation of the metadata document.
 */
package com.sap.smp.client.odata.metadata;

import java.io.Serializable;

public interface ODataMetaAnnotation extends Serializable {
}
