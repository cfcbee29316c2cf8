/*
 * Abstract logging facade with trace, debug, info, warn and error levels. Subclasses supply the
 * five level checks, the three-argument logging methods and getName. Each shorter overload here
 * forwards to the three-argument form, passing null for a missing exception and false for
 * foreceStackTrace.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class Logger {

    /**
     * Abstract so each implementation decides how a level is enabled; LogToConsole derives trace
     * and debug from environment flags.
     */
    public abstract boolean isTraceEnabled();

    public abstract boolean isDebugEnabled();

    public abstract boolean isInfoEnabled();

    public abstract boolean isWarnEnabled();

    public abstract boolean isErrorEnabled();

    /**
     * Implementations receive an exception that may be null and decide how foreceStackTrace
     * affects output; LogToConsole passes both on to DebugConsole.
     */
    public abstract void trace(@NonNull String message, @Nullable RuntimeException exception, final boolean foreceStackTrace);

    public abstract void debug(@NonNull String message, @Nullable RuntimeException exception, final boolean foreceStackTrace);

    public abstract void info(@NonNull String message, @Nullable RuntimeException exception, final boolean foreceStackTrace);

    public abstract void warn(@NonNull String message, @Nullable RuntimeException exception, final boolean foreceStackTrace);

    public abstract void error(@NonNull String message, @Nullable RuntimeException exception, final boolean foreceStackTrace);

    /**
     * Convenience form that never forces a stack trace.
     */
    public void trace(@NonNull final String message, @Nullable final RuntimeException exception) {
        trace(message, exception, false);
    }

    public void debug(@NonNull final String message, @Nullable final RuntimeException exception) {
        debug(message, exception, false);
    }

    public void info(@NonNull final String message, @Nullable final RuntimeException exception) {
        info(message, exception, false);
    }

    public void warn(@NonNull final String message, @Nullable final RuntimeException exception) {
        warn(message, exception, false);
    }

    public void error(@NonNull final String message, @Nullable final RuntimeException exception) {
        error(message, exception, false);
    }

    /**
     * Convenience form with no exception and no forced stack trace.
     */
    public void trace(@NonNull final String message) {
        trace(message, null, false);
    }

    public void debug(@NonNull final String message) {
        debug(message, null, false);
    }

    public void info(@NonNull final String message) {
        info(message, null, false);
    }

    public void warn(@NonNull final String message) {
        warn(message, null, false);
    }

    public void error(@NonNull final String message) {
        error(message, null, false);
    }

    /**
     * LogToConsole returns the full dotted name it was created with.
     */
    @NonNull
    public abstract String getName();

}
