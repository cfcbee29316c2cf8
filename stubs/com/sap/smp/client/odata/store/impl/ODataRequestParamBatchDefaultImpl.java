/*
 * Stand-in for the OData store API class ODataRequestParamBatchDefaultImpl of the mobile OData SDK (outside code, not in the
 * first commit): an ordered list of the change sets of a batch.
 */
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.store.ODataRequestChangeSet;
import com.sap.smp.client.odata.store.ODataRequestParamBatch;

import java.util.ArrayList;
import java.util.List;

public class ODataRequestParamBatchDefaultImpl implements ODataRequestParamBatch {

    private final List<ODataRequestChangeSet> changeSets = new ArrayList<>();

    public ODataRequestParamBatchDefaultImpl() {
    }

    @Override
    public void add(ODataRequestChangeSet changeSet) {
        changeSets.add(changeSet);
    }

    @Override
    public List<ODataRequestChangeSet> getChangeSets() {
        return changeSets;
    }
}
