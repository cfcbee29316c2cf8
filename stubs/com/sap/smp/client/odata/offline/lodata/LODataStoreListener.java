/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): callbacks while a store opens.
 */
package com.sap.smp.client.odata.offline.lodata;

public interface LODataStoreListener {
    void storeStateChanged(StoreState storeState);

    void storeNotification(StoreNotification notification);

    void updateSyncProgress(ProgressStatus progress);
}
