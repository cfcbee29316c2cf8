/*
 * Wraps a CountingSemaphore created with a count of one, passing acquire, release and tryAcquire
 * straight through to it.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class BinarySemaphore {

    private @NonNull @NotNull CountingSemaphore countingSemaphore = new CountingSemaphore(1);

    public BinarySemaphore() {

    }

    public void acquire() {
        countingSemaphore.acquire();
    }

    public void release() {
        countingSemaphore.release();
    }

    /**
     * The argument is passed on unchanged as a timeout in milliseconds, and the boolean from
     * CountingSemaphore is returned as is.
     */
    public boolean tryAcquire(final int millisecondsToTimeout) {
        return countingSemaphore.tryAcquire(millisecondsToTimeout);
    }
}
