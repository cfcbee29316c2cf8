/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): progress callback of flush and refresh.
 */
package com.sap.smp.client.odata.offline.lodata;

public interface LODataSyncProgressListener {
    void updateSyncProgress(ProgressStatus status);
}
