/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): a progress report.
 */
package com.sap.smp.client.odata.offline.lodata;

public class ProgressStatus {
    private final ProgressState progressState;

    /** The three counters (bytes sent, bytes received, file size) are not tracked by the stand-in. */
    public ProgressStatus(ProgressState progressState, long bytesSent, long bytesReceived, long fileSize) {
        this.progressState = progressState;
    }

    public ProgressState getProgressState() {
        return progressState;
    }
}
