/*
 * Wraps the engine's progress status for listeners. The constructor is package-private, so only
 * this package creates one, and each read asks the wrapped status.
 */
package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.offline.lodata.ProgressState;
import com.sap.smp.client.odata.offline.lodata.ProgressStatus;

/**
 * Progress of an open, flush or refresh.
 */
public class ODataOfflineProgressStatus {

    private final ProgressStatus status;

    ODataOfflineProgressStatus(ProgressStatus status) {
        this.status = status;
    }

    public ProgressState getProgressState() {
        return status.getProgressState();
    }
}
