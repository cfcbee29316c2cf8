/*
 * Stand-in for the OData API type ODataLink of the mobile OData SDK (outside code, not in the first
 * commit): a link to an entity by its resource path (implemented by
 * com.sap.smp.client.odata.impl.ODataLinkDefaultImpl).
 */
package com.sap.smp.client.odata;

import com.sap.smp.client.odata.metadata.Annotable;

public interface ODataLink extends ODataPayload, Annotable {

    String getResourcePath();
}
