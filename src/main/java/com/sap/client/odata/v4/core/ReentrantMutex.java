package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

/**
 * A mutual exclusion lock that the holding thread may take again; each lock needs an unlock.
 */
public class ReentrantMutex {

    /**
     * ConditionVariable builds its conditions on this lock.
     */
    @NonNull @NotNull
    final ReentrantLock mutex = new ReentrantLock();

    public ReentrantMutex() {

    }

    public void lock() {
        mutex.lock();
    }

    public void unlock() {
        mutex.unlock();
    }
}
