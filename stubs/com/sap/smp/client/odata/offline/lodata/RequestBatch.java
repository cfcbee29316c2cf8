/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): a batch of
 * change sets. The requests of a change set are applied all or none.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {
    final List<List<RequestSingle>> changeSets = new ArrayList<>();

    public void addChangeSet(List<RequestSingle> requests) {
        changeSets.add(new ArrayList<>(requests));
    }

    public void fini() {
    }
}
