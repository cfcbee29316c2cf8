/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): phases reported to progress listeners.
 */
package com.sap.smp.client.odata.offline.lodata;

public enum ProgressState {
    STARTING, DOWNLOADING, UPLOADING, UPGRADE_SCHEMA, DONE
}
