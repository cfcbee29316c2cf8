/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): callback for queued requests the backend refused during a flush.
 */
package com.sap.smp.client.odata.offline.lodata;

public interface LODataRequestErrorListener {
    void requestFailed(ModifyRequestFailure modifyRequestFailure);
}
