package com.sap.smp.client.odata.offline;

/**
 * States of an offline store while it opens, as reported to AbstractODataOfflineStoreOpenListener.
 */
public enum ODataOfflineStoreState {
    Opening,
    Initializing,
    Populating,
    Downloading,
    SendingStore,
    Open,
    Closed
}
