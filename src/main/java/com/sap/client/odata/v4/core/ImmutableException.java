package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base class of exceptions indicating an immutable object is modified.
 */
public class ImmutableException extends FatalException {
    /**
     * Primary constructor of {@link ImmutableException}.
     */
    protected ImmutableException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public ImmutableException() {
    }

    @NonNull
    public static ImmutableException withMessage(@NonNull String message) {
        // Create and return new instance 
        return ImmutableException._new1(message);
    }

    /**
     * Exceptions built here always have a null cause. The message is given to both the constructor
     * and setMessage.
     */
    @NonNull
    private static ImmutableException _new1(@Nullable String message) {
        ImmutableException result = new ImmutableException(message, null);
        result.setMessage(message);
        return result;
    }

}
