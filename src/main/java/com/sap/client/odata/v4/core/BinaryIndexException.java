/*
 * FatalException subclass created through withMessage, which passes the message with no cause to
 * the constructor and also stores it with setMessage. Because the constructor taking a message is
 * protected, other callers use the factory or the no-argument constructor.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class BinaryIndexException extends FatalException {

    protected BinaryIndexException(
        final @Nullable @org.jetbrains.annotations.Nullable String message,
        final @Nullable @org.jetbrains.annotations.Nullable Throwable cause
    ) {
        super(message, cause);
    }

    public BinaryIndexException() {
    }

    public static @NonNull @NotNull BinaryIndexException withMessage(final @NonNull @NotNull String message) {
        final BinaryIndexException exception = new BinaryIndexException(message, null);
        exception.setMessage(message);
        return exception;
    }
}
