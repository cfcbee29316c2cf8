/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the
 * responses to a batch, one item per change set. A change set that was applied has one response per
 * request; one that failed has a single error response.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.util.ArrayList;
import java.util.List;

public class ResponseBatch {
    final List<List<Response>> items = new ArrayList<>();
    final List<Boolean> changeSet = new ArrayList<>();

    public int getItemCount() {
        return items.size();
    }

    /** True when the change set was applied; false when it failed and its item is one error response. */
    public boolean isChangeSet(int index) {
        return changeSet.get(index);
    }

    public List<Response> getResponses(int index) {
        return items.get(index);
    }

    public void fini() {
        for (List<Response> item : items) {
            for (Response r : item) {
                r.close();
            }
        }
    }
}
