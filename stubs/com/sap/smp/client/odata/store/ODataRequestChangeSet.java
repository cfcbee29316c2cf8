/*
 * Stand-in for the OData store API type ODataRequestChangeSet of the mobile OData SDK (outside code, not in the
 * first commit): an ordered set of modifying requests that succeed or fail together;
 * a later request may address the entity an earlier one created by "$<contentID>".
 */
package com.sap.smp.client.odata.store;

import java.util.List;

public interface ODataRequestChangeSet {

    void add(ODataRequestParamSingle request);

    /** @return the requests in the order they were added */
    List<ODataRequestParamSingle> getRequests();
}
