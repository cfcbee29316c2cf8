/*
 * Package-private exception type created through withMessage. That factory passes the text to the
 * ExceptionBase constructor with no cause and also stores it with setMessage.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

class AndroidSystemException extends ExceptionBase {

    /**
     * Used by withMessage; both the message and the cause may be null.
     */
    protected AndroidSystemException(final @Nullable @org.jetbrains.annotations.Nullable String string, final @Nullable @org.jetbrains.annotations.Nullable Throwable throwable) {
        super(string, throwable);
    }

    public AndroidSystemException() {
    }

    public static @NonNull @NotNull AndroidSystemException withMessage(final @NonNull @NotNull String message) {
        final AndroidSystemException exception = new AndroidSystemException(message, null);
        exception.setMessage(message);
        return exception;
    }
}
