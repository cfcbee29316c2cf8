/*
 * Keeps one Android Context in a static field, written by setContext and read by two getters. All
 * three methods lock on the class, so a context set on one thread is seen by the others.
 */
package com.sap.client.odata.v4.core;

import android.content.Context;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class AndroidSystem {
    private static Context _context;

    public static synchronized void setContext(final @NonNull @NotNull Context context) {
        _context = context;
    }

    @NonNull
    @NotNull
    public static synchronized Context getContext() {
        return _context;
    }

    @NonNull
    @NotNull
    public static synchronized Context getRequiredContext() {
        // getContext returns the field even before any registration, when it is still null; this
        // getter throws instead of returning null.
        if (_context == null)
            throw AndroidSystemException.withMessage("Android Context was not registered. Please register the context with " + AndroidSystem.class.getName() + ".setContext(...).");

        return _context;
    }
}
