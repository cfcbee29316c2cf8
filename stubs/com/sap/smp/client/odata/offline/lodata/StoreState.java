/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): states reported while a store opens.
 */
package com.sap.smp.client.odata.offline.lodata;

public enum StoreState {
    OPENING, INITIALIZING, INITIAL_COMMUNICATION, DOWNLOADING, FILE_DOWNLOADING, SENDING_STORE, OPEN, CLOSED, ERR
}
