/*
 * FatalException subclass that Assert.error throws for failed conditions. withMessage creates it
 * with no cause and stores the message through both the constructor and setMessage.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class AssertException extends FatalException {

    /**
     * Reachable from subclasses and this package; other callers use withMessage or the no-argument
     * constructor.
     */
    protected AssertException(
        final @Nullable @org.jetbrains.annotations.Nullable String message,
        final @Nullable @org.jetbrains.annotations.Nullable Throwable cause
    ) {
        super(message, cause);
    }

    public AssertException() {
    }

    public static @NonNull @NotNull AssertException withMessage(final @NonNull @NotNull String message) {
        final AssertException exception = new AssertException(message, null);
        exception.setMessage(message);
        return exception;
    }
}
