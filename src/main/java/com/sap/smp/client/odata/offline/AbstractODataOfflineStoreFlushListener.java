package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.exception.ODataException;

/**
 * Receives the progress of ODataOfflineStore.scheduleFlushQueuedRequests, in the order Started,
 * ProgressUpdate, Succeeded or Failed, Finished. Every callback does nothing unless overridden.
 */
public abstract class AbstractODataOfflineStoreFlushListener {

    public void offlineStoreFlushStarted(ODataOfflineStore store) {
    }

    public void offlineStoreProgressUpdate(ODataOfflineStore store, ODataOfflineProgressStatus status) {
    }

    public void offlineStoreFlushSucceeded(ODataOfflineStore store) {
    }

    public void offlineStoreFlushFailed(ODataOfflineStore store, ODataException exception) {
    }

    public void offlineStoreFlushFinished(ODataOfflineStore store) {
    }
}
