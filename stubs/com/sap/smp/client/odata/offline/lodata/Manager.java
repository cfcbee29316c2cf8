/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the entry
 * point. The stand-in is written in Java; it keeps each store in two files (<name>.udb for the
 * data and metadata, <name>.rq.udb for the request queue) and talks OData V2 JSON to the backend
 * (the stand-in server) instead of the engine's own synchronisation protocol.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.io.File;

public class Manager {
    public static void init() {
    }

    public static void fini() {
    }

    public static String getLibraryVersion() {
        return "offline-engine-stand-in 1.0";
    }

    public static Store createStore() {
        return new Store();
    }

    public static void dropStore(StoreInfo storeInfo, LODataError error) {
        File data = LocalData.dataFile(storeInfo.storePath, storeInfo.storeName);
        File queue = LocalData.queueFile(storeInfo.storePath, storeInfo.storeName);
        if ((data.exists() && !data.delete()) || (queue.exists() && !queue.delete())) {
            LODataError.set(error, LODataError.STORE_FILE_ERROR, "Could not delete the files of store " + storeInfo.storeName);
        }
    }
}
