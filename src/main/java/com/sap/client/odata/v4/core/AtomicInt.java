/*
 * Integer counter that starts at zero; every method locks on the instance. So add, compareAndSet
 * and getAndSet each read and write as one step relative to the other calls.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class AtomicInt {

    private int value;

    public AtomicInt() {
        this.value = 0;
    }

    /**
     * Plain int addition: a negative argument subtracts, and results past Integer.MAX_VALUE wrap
     * around to negative values.
     */
    public void add(final int value) {
        synchronized (this) {
            this.value += value;
        }
    }

    /**
     * Example: with value 5, compareAndSet(5, 6) stores 6 and returns true; compareAndSet(5, 7)
     * then returns false and leaves 6.
     */
    public boolean compareAndSet(final int expect, final int update) {
        synchronized (this) {
            if (this.value == expect) {
                this.value = update;

                return true;
            }

            return false;
        }
    }

    public int get() {
        synchronized (this) {
            return this.value;
        }
    }

    public int getAndSet(final int newValue) {
        synchronized (this) {
            final int oldValue = this.value;

            this.value = newValue;

            return oldValue;
        }
    }

    public void set(final int value) {
        synchronized (this) {
            this.value = value;
        }
    }

    @Override
    public @NonNull @NotNull String toString() {
        synchronized (this) {
            return IntFunction.toString(this.value);
        }
    }
}
