/*
 * Stand-in for the OData store API class ODataRequestChangeSetDefaultImpl of the mobile OData SDK (outside code, not in the
 * first commit): an ordered list of the requests of a change set.
 */
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.store.ODataRequestChangeSet;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;

import java.util.ArrayList;
import java.util.List;

public class ODataRequestChangeSetDefaultImpl implements ODataRequestChangeSet {

    private final List<ODataRequestParamSingle> requests = new ArrayList<>();

    public ODataRequestChangeSetDefaultImpl() {
    }

    @Override
    public void add(ODataRequestParamSingle request) {
        requests.add(request);
    }

    @Override
    public List<ODataRequestParamSingle> getRequests() {
        return requests;
    }
}
