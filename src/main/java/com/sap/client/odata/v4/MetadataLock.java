/*
 * Runs actions under shared or exclusive access. readLock and writeLock both hand the action to
 * the same ReadWriteMutex.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.Action0;
import com.sap.client.odata.v4.core.ReadWriteMutex;

public class MetadataLock {
    @NonNull 
    private ReadWriteMutex _mutex = new ReadWriteMutex();

    @NonNull 
    public ReadWriteMutex getMutex() {
        return _mutex;
    }

    public void readLock(@NonNull Action0 action) {
        getMutex().readLock(action);
    }

    public void writeLock(@NonNull Action0 action) {
        getMutex().writeLock(action);
    }
}
