package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.jetbrains.annotations.NotNull;

/**
 * A lock that many readers may hold at once, or one writer alone.
 */
public class ReadWriteMutex {

    @NonNull @NotNull
    private final ReentrantReadWriteLock mutex = new ReentrantReadWriteLock();

    public ReadWriteMutex() {

    }

    /**
     * Takes a shared lock; endRead must follow on the same thread.
     */
    public void beginRead() {
        mutex.readLock().lock();
    }

    public void endRead() {
        mutex.readLock().unlock();
    }

    /**
     * Runs the action under a shared lock.
     */
    public void readLock(@NonNull @NotNull Action0 action) {
        beginRead();
        try {
            action.call();
        }
        finally {
            endRead();
        }
    }

    /**
     * Runs the action under the exclusive lock.
     */
    public void writeLock(@NonNull @NotNull Action0 action) {
        mutex.writeLock().lock();
        try {
            action.call();
        }
        finally {
            mutex.writeLock().unlock();
        }
    }
}
