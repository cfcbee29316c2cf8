/*
 * Stand-in for the OData store API class ODataResponseChangeSetDefaultImpl of the mobile OData SDK (outside code, not in the
 * first commit): the response of a change set that succeeded: the responses of its
 * requests, in order.
 */
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.store.ODataResponse;
import com.sap.smp.client.odata.store.ODataResponseSingle;

import java.util.List;

public class ODataResponseChangeSetDefaultImpl implements ODataResponse {

    private final List<ODataResponseSingle> responses;

    public ODataResponseChangeSetDefaultImpl(List<ODataResponseSingle> responses) {
        this.responses = responses;
    }

    public List<ODataResponseSingle> getResponses() {
        return responses;
    }
}
