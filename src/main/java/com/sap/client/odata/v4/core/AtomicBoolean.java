/*
 * Boolean flag that starts false; every read and write locks on the instance. Because of that, the
 * test-then-write in compareAndSet and the read-then-write in getAndSet each run as one step
 * relative to the other methods.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class AtomicBoolean {

    private boolean value;

    public AtomicBoolean() {
        this.value = false;
    }

    /**
     * Writes update only when the current value equals expect, and returns whether it did.
     * Example: with value false, compareAndSet(false, true) returns true, and a second identical
     * call returns false.
     */
    public boolean compareAndSet(final boolean expect, final boolean update) {
        synchronized (this) {
            if (this.value == expect) {
                this.value = update;

                return true;
            }

            return false;
        }
    }

    public boolean get() {
        synchronized (this) {
            return this.value;
        }
    }

    public boolean getAndSet(final boolean newValue) {
        synchronized (this) {
            final boolean oldValue = this.value;

            this.value = newValue;

            return oldValue;
        }
    }

    public void set(final boolean value) {
        synchronized (this) {
            this.value = value;
        }
    }

    @Override
    public @NonNull @NotNull String toString() {
        synchronized (this) {
            return BooleanFunction.toString(this.value);
        }
    }
}
