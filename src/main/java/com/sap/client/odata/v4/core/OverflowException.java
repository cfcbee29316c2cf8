package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

/**
 * This exception indicates that a calculation result is outside the range of its type.
 */
public class OverflowException extends FatalException {
    /**
     * Primary constructor of {@link OverflowException}.
     */
    protected OverflowException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    /**
     * Only the no-argument constructor is public. Message and cause are for subclasses.
     */
    public OverflowException() {
    }

}
