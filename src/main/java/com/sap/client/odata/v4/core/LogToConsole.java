/*
 * Logger that writes to DebugConsole and puts the logger's full name before each message. The
 * constructor decides the trace and debug levels once, from environment flags and from the name's
 * dotted ancestors. Info, warn and error are always on. Each level method checks its flag and, if
 * it is set, forwards the prefixed message, the exception and the stack-trace flag to the matching
 * DebugConsole method.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class LogToConsole extends Logger {

    /**
     * Fixed at construction; debug is true whenever trace is.
     */
    private boolean _trace = false;
    private boolean _debug = false;
    @NonNull
    private String fullName = "";
    @NonNull
    private String shortName = "";

    LogToConsole(@NonNull final String insertedFullName) {
        fullName = insertedFullName;
        // The short name is the text after the last dot, for example "c" for "a.b.c", or the whole
        // name when it has no dot.
        shortName = StringFunction.includes(insertedFullName, ".") ?
                StringFunction.afterLast(insertedFullName, ".") : insertedFullName;
        // Names under "sap.xs." have trace and debug on whatever the environment says, and they
        // skip the ancestor check below.
        boolean defaultLog = StringFunction.startsWith(insertedFullName, "sap.xs.");
        // For "a.b.c" this gives "A_B_C", so the flags read are XS_LOG_TRACE, XS_LOG_TRACE_A_B_C,
        // XS_LOG_DEBUG and XS_LOG_DEBUG_A_B_C.
        final String suffixForShortName = StringFunction.toUpperCase(
                StringFunction.replaceAll(insertedFullName, ".", "_"));
        final String shortTrace = "XS_LOG_TRACE";
        final String fullTrace = "XS_LOG_TRACE_" + suffixForShortName;
        final String shortDebug = "XS_LOG_DEBUG";
        final String fullDebug = "XS_LOG_DEBUG_" + suffixForShortName;
        _trace = defaultLog || SystemEnvironment.getBoolean(shortTrace)
                || SystemEnvironment.getBoolean(fullTrace);
        _debug = defaultLog || SystemEnvironment.getBoolean(shortDebug)
                || SystemEnvironment.getBoolean(fullDebug) || _trace;
        // Recursion stops at a name without a dot, so "a.b.c" builds loggers for "a.b" and then
        // "a", and each reads its own flags.
        if (defaultLog || !StringFunction.includes(insertedFullName, ".")) return;
        LogToConsole parent
                = new LogToConsole(StringFunction.beforeLast(insertedFullName, "."));
        // A flag set for any ancestor turns the level on here too, so XS_LOG_DEBUG_A enables debug
        // for "a.b.c". Trace also forces debug on.
        _trace = _trace || parent.isTraceEnabled();
        _debug = _debug || parent.isDebugEnabled() || _trace;
    }

    @NonNull
    private String addNameBefore(@NonNull final String message) {
        // "[..." -> "<fullname> [..."
        // but
        // "<anything except [>" -> "<fullname> - <anything except [>"
        return StringFunction.startsWith(message, "[")
                ? CharBuffer.join3(fullName, " ", message) : CharBuffer.join3(fullName, " - ", message);
    }

    @SuppressWarnings({"WeakerAccess"})
    public boolean isTraceEnabled() {
        return _trace;
    }

    @SuppressWarnings({"WeakerAccess"})
    public boolean isDebugEnabled() {
        return _debug;
    }

    @SuppressWarnings({"WeakerAccess"})
    public boolean isInfoEnabled() {
        return true;
    }

    @SuppressWarnings({"WeakerAccess"})
    public boolean isWarnEnabled() {
        return true;
    }

    @SuppressWarnings({"WeakerAccess"})
    public boolean isErrorEnabled() {
        return true;
    }

    /**
     * Same as the inherited overloads: no stack trace is forced, and the one-argument forms pass a
     * null exception.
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

    public void trace(@NonNull final String message, @Nullable final RuntimeException exception,
            final boolean foreceStackTrace) {
        // The check comes before addNameBefore, so a disabled level builds no string.
        if (isTraceEnabled())
            DebugConsole.trace(addNameBefore(message), exception, foreceStackTrace);
    }

    public void debug(@NonNull final String message, @Nullable final RuntimeException exception,
            final boolean foreceStackTrace) {
        if (isDebugEnabled()) DebugConsole.debug(addNameBefore(message), exception, foreceStackTrace);
    }

    public void info(@NonNull final String message, @Nullable final RuntimeException exception,
            final boolean foreceStackTrace) {
        // isInfoEnabled is always true, so info messages are always forwarded, and the same holds
        // for warn and error.
        if (isInfoEnabled()) DebugConsole.info(addNameBefore(message), exception, foreceStackTrace);
    }

    public void warn(@NonNull final String message, @Nullable final RuntimeException exception,
            final boolean foreceStackTrace) {
        if (isWarnEnabled()) DebugConsole.warn(addNameBefore(message), exception, foreceStackTrace);
    }

    public void error(@NonNull final String message, @Nullable final RuntimeException exception,
            final boolean foreceStackTrace) {
        if (isErrorEnabled()) DebugConsole.error(addNameBefore(message), exception, foreceStackTrace);
    }

    /**
     * Returns the full dotted name, not the short name.
     */
    @NonNull
    public String getName() {
        return fullName;
    }

}
