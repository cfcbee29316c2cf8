package com.sap.smp.client.odata.offline.common;

import com.sap.smp.client.odata.offline.lodata.ProgressStatus;

/**
 * Receives the progress of OfflineStore.refreshWithListener, in the order Started,
 * ProgressUpdate, Succeeded or Failed, Finished.
 */
public abstract class AbstractOfflineStoreRefreshListener {

	public abstract void offlineStoreRefreshStarted(OfflineStore store);

	public abstract void offlineStoreProgressUpdate(OfflineStore store, ProgressStatus status);

	public abstract void offlineStoreRefreshSucceeded(OfflineStore store);

	public abstract void offlineStoreRefreshFailed(OfflineStore store, OfflineStoreException exception);

	public abstract void offlineStoreRefreshFinished(OfflineStore store);
}
