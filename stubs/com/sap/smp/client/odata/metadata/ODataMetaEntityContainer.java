/*
 * Stand-in for the OData API type ODataMetaEntityContainer of the mobile OData SDK (outside code, not in the first
 * commit): an entity container of the metadata document.
 */
package com.sap.smp.client.odata.metadata;

import java.io.Serializable;

public interface ODataMetaEntityContainer extends Serializable {
}
