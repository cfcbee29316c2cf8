/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): a batch of
 * reads and change sets. The requests of a change set are applied all or none.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestBatch {
    /** Each part is a change set; a read outside change sets is a part of one request. */
    final List<List<RequestSingle>> parts = new ArrayList<>();
    final List<Boolean> changeSet = new ArrayList<>();

    public void addRequest(RequestSingle request) {
        parts.add(Collections.singletonList(request));
        changeSet.add(false);
    }

    public void addChangeSet(List<RequestSingle> requests) {
        parts.add(new ArrayList<>(requests));
        changeSet.add(true);
    }

    public void fini() {
    }
}
