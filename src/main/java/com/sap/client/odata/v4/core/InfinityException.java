package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

/**
 * This exception indicates that an infinite value appeared in the calculation.
 */
public class InfinityException extends FatalException {
    /**
     * Primary constructor of {@link InfinityException}.
     */
    protected InfinityException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    /**
     * Only the no-argument constructor is public. Message and cause are for subclasses.
     */
    public InfinityException() {
    }

}
