/*
 * Stand-in for the OData store API class ODataResponseBatchDefaultImpl of the mobile OData SDK (outside code, not in the
 * first commit): the response of a batch, one item per change set.
 */
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.store.ODataResponse;
import com.sap.smp.client.odata.store.ODataResponseBatch;

import java.util.List;

public class ODataResponseBatchDefaultImpl implements ODataResponseBatch {

    private final List<ODataResponse> responses;

    public ODataResponseBatchDefaultImpl(List<ODataResponse> responses) {
        this.responses = responses;
    }

    @Override
    public List<ODataResponse> getResponses() {
        return responses;
    }
}
