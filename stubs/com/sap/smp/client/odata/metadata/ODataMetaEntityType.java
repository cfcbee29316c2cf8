/*
 * Stand-in for the OData API type ODataMetaEntityType of the mobile OData SDK (outside code, not in the first
 * commit): an entity type of the metadata document.
 */
package com.sap.smp.client.odata.metadata;

import java.io.Serializable;

public interface ODataMetaEntityType extends Serializable {
}
