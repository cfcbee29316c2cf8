package com.sap.smp.client.odata.offline;

/**
 * Notifications about pending work found when an offline store opens.
 */
public enum ODataOfflineStoreNotification {
    PendingFlush
}
