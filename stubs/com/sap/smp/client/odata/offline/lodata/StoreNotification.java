/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): notifications of an opened store, as bit flags.
 */
package com.sap.smp.client.odata.offline.lodata;

public enum StoreNotification {
    PENDING_REFRESH(1), PENDING_FLUSH(2);

    private final int value;

    StoreNotification(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
