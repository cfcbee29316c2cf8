/*
 * Stand-in for the OData API type ODataMetaComplexType of the mobile OData SDK (outside code, not in the first
 * commit): a complex type of the metadata document.
 */
package com.sap.smp.client.odata.metadata;

import java.io.Serializable;

public interface ODataMetaComplexType extends Serializable {
}
