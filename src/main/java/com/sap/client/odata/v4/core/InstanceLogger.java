/*
 * Wraps another Logger and prefixes each message with the bracketed instance tag before forwarding
 * it at the same level. Each level has three overloads: the one- and two-argument forms call the
 * three-argument form with a null exception and includeStack false. The three-argument form
 * forwards only when the matching isXxxEnabled is true. Those checks and getName read from the
 * wrapped logger, so its settings decide what is emitted.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

//
// This class adds an instance tag to a wrapped logger.
//
public class InstanceLogger extends Logger {

    // Tag of managed instance
    @NonNull
    private String instance = "";
    // Wrapped logger
    @NonNull
    private Logger logger_;

    /**
     * The instance field's "" initializer is always overwritten here, and the wrapped logger is
     * fixed for the object's lifetime because setLogger is private and called only from this
     * constructor.
     */
    public InstanceLogger(@NonNull String instance, @NonNull Logger logger) {
        this.instance = instance;
        setLogger(logger);
    }

    @NonNull
    private String addInstanceBefore(@NonNull String message) {
        // For instance "db1" and message "open" this yields "[db1] open".
        return CharBuffer.join4("[", instance, "] ", message);
    }

    @Override
    public void debug(@NonNull String message) {
        this.debug(message, null, false);
    }

    @Override
    public void debug(@NonNull String message, @Nullable RuntimeException exception) {
        this.debug(message, exception, false);
    }

    @Override
    public void debug(@NonNull String message, @Nullable RuntimeException exception, boolean includeStack) {
        // The enabled check comes before addInstanceBefore, so a disabled level skips building the
        // prefixed string.
        if (isDebugEnabled()) {
            getLogger().debug(addInstanceBefore(message), exception, includeStack);
        }
    }

    @Override
    public void error(@NonNull String message) {
        this.error(message, null, false);
    }

    @Override
    public void error(@NonNull String message, @Nullable RuntimeException exception) {
        this.error(message, exception, false);
    }

    @Override
    public void error(@NonNull String message, @Nullable RuntimeException exception, boolean includeStack) {
        if (isErrorEnabled()) {
            getLogger().error(addInstanceBefore(message), exception, includeStack);
        }
    }

    @NonNull
    private Logger getLogger() {
        // Every delegating call, including the enabled checks and getName, fetches the wrapped
        // logger through CheckProperty.isDefined rather than reading logger_ directly.
        return CheckProperty.isDefined(this, "logger", logger_);
    }

    @NonNull
    @Override
    public String getName() {
        // The name is the wrapped logger's own name; the instance tag appears only in messages.
        return getLogger().getName();
    }

    @Override
    public void info(@NonNull String message) {
        this.info(message, null, false);
    }

    @Override
    public void info(@NonNull String message, @Nullable RuntimeException exception) {
        this.info(message, exception, false);
    }

    @Override
    public void info(@NonNull String message, @Nullable RuntimeException exception, boolean includeStack) {
        if (isInfoEnabled()) {
            getLogger().info(addInstanceBefore(message), exception, includeStack);
        }
    }

    @Override
    public boolean isDebugEnabled() {
        return getLogger().isDebugEnabled();
    }

    @Override
    public boolean isErrorEnabled() {
        return getLogger().isErrorEnabled();
    }

    @Override
    public boolean isInfoEnabled() {
        return getLogger().isInfoEnabled();
    }

    @Override
    public boolean isTraceEnabled() {
        return getLogger().isTraceEnabled();
    }

    @Override
    public boolean isWarnEnabled() {
        return getLogger().isWarnEnabled();
    }

    private void setLogger(@NonNull Logger logger_) {
        this.logger_ = logger_;
    }

    @Override
    public void trace(@NonNull String message) {
        this.trace(message, null, false);
    }

    @Override
    public void trace(@NonNull String message, @Nullable RuntimeException exception) {
        this.trace(message, exception, false);
    }

    @Override
    public void trace(@NonNull String message, @Nullable RuntimeException exception, boolean includeStack) {
        if (isTraceEnabled()) {
            getLogger().trace(addInstanceBefore(message), exception, includeStack);
        }
    }

    @Override
    public void warn(@NonNull String message) {
        this.warn(message, null, false);
    }

    @Override
    public void warn(@NonNull String message, @Nullable RuntimeException exception) {
        this.warn(message, exception, false);
    }

    @Override
    public void warn(@NonNull String message, @Nullable RuntimeException exception, boolean includeStack) {
        if (isWarnEnabled()) {
            getLogger().warn(addInstanceBefore(message), exception, includeStack);
        }
    }

}
