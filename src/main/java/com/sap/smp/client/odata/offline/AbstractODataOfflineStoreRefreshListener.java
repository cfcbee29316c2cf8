package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.exception.ODataException;

/**
 * Receives the progress of ODataOfflineStore.refreshWithListener, in the order Started,
 * ProgressUpdate, Succeeded or Failed, Finished. Every callback does nothing unless overridden.
 */
public abstract class AbstractODataOfflineStoreRefreshListener {

    public void offlineStoreRefreshStarted(ODataOfflineStore store) {
    }

    public void offlineStoreProgressUpdate(ODataOfflineStore store, ODataOfflineProgressStatus status) {
    }

    public void offlineStoreRefreshSucceeded(ODataOfflineStore store) {
    }

    public void offlineStoreRefreshFailed(ODataOfflineStore store, ODataException exception) {
    }

    public void offlineStoreRefreshFinished(ODataOfflineStore store) {
    }
}
