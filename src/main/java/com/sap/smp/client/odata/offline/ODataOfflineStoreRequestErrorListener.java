package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.store.ODataRequestExecution;

/**
 * Told of each queued request that the backend refused while the store was flushed.
 */
public interface ODataOfflineStoreRequestErrorListener {

    void offlineStoreRequestFailed(ODataOfflineStore store, ODataRequestExecution request, ODataException error);
}
