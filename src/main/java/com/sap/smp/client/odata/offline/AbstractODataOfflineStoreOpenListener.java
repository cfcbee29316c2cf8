/*
 * Callbacks that follow an open of the store. Unlike the flush and refresh listeners, all five
 * callbacks are abstract, so a subclass must implement every one.
 */
package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.exception.ODataException;

/**
 * Receives the progress of ODataOfflineStore.openStoreWithListener.
 */
public abstract class AbstractODataOfflineStoreOpenListener {

    /**
     * The state is the engine state mapped by its constant name in ODataOfflineStore.
     */
    public abstract void offlineStoreStateChanged(ODataOfflineStore store, ODataOfflineStoreState state);

    public abstract void offlineStoreProgressUpdate(ODataOfflineStore store, ODataOfflineProgressStatus status);

    public abstract void offlineStoreOpenFailed(ODataOfflineStore store, ODataException exception);

    public abstract void offlineStoreOpenFinished(ODataOfflineStore store);

    public abstract void offlineStoreNotification(ODataOfflineStore store, ODataOfflineStoreNotification notification);
}
