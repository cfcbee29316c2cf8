package com.sap.smp.client.odata.offline.common;

import com.sap.smp.client.odata.offline.lodata.ProgressStatus;

/**
 * Receives the progress of OfflineStore.flushQueuedRequestsWithListener, in the order Started,
 * ProgressUpdate, Succeeded or Failed, Finished.
 */
public abstract class AbstractOfflineStoreFlushListener {

	public abstract void offlineStoreFlushStarted(OfflineStore store);

	public abstract void offlineStoreProgressUpdate(OfflineStore store, ProgressStatus status);

	public abstract void offlineStoreFlushSucceeded(OfflineStore store);

	public abstract void offlineStoreFlushFailed(OfflineStore store, OfflineStoreException exception);

	public abstract void offlineStoreFlushFinished(OfflineStore store);
}
