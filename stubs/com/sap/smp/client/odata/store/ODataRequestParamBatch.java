/*
 * Stand-in for the OData store API type ODataRequestParamBatch of the mobile OData SDK (outside code, not in the
 * first commit): a batch of change sets sent as one request.
 */
package com.sap.smp.client.odata.store;

import java.util.List;

public interface ODataRequestParamBatch extends ODataRequestParam {

    void add(ODataRequestChangeSet changeSet);

    /** @return the change sets in the order they were added */
    List<ODataRequestChangeSet> getChangeSets();
}
