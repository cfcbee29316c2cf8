/*
 * Stand-in for the OData API type ODataEntitySet of the mobile OData SDK (outside code, not in the
 * first commit): the entities a read of a collection returns (implemented by
 * com.sap.smp.client.odata.impl.ODataEntitySetDefaultImpl).
 */
package com.sap.smp.client.odata;

import java.util.List;
import java.util.Set;

public interface ODataEntitySet extends ODataPayload {

    int getCount();

    List<ODataEntity> getEntities();

    String getResourcePath();

    String getNextResourcePath();

    String getDeltaPath();

    Set<String> getDeletedEntities();
}
