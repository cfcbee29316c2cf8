package com.sap.smp.client.odata.offline.common;

import com.sap.smp.client.odata.offline.lodata.ProgressStatus;

/**
 * Receives the progress of OfflineStore.openStoreWithListener.
 */
public abstract class AbstractOfflineStoreOpenListener {

	/**
	 * States of a store while it opens.
	 */
	public enum OfflineStoreState {
		Opening,
		Initializing,
		Populating,
		Downloading,
		SendingStore,
		Open,
		Closed
	}

	/**
	 * Notifications about pending work found when the store opens.
	 */
	public enum OfflineStoreNotification {
		PendingFlush
	}

	public abstract void offlineStoreStateChanged(OfflineStore store, OfflineStoreState state);

	public abstract void offlineStoreOpenFailed(OfflineStore store, OfflineStoreException exception);

	public abstract void offlineStoreOpenFinished(OfflineStore store);

	public abstract void offlineStoreNotification(OfflineStore store, OfflineStoreNotification notification);

	public abstract void offlineStoreProgressUpdate(OfflineStore store, ProgressStatus status);
}
