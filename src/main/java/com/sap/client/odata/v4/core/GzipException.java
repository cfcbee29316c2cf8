package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * This exception indicates that gzip compression or decompression could not be executed.
 */
public class GzipException extends ExceptionBase {
    /**
     * Primary constructor of {@link GzipException}.
     */
    protected GzipException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public GzipException() {
    }

    /**
     * Both factories go through withMessage with a fixed text, and no cause.
     */
    @NonNull
    public static GzipException cannotDecode() {
        return GzipException.withMessage("cennot decode");
    }

    @NonNull
    public static GzipException cannotEncode() {
        return GzipException.withMessage("cennot encode");
    }

    @NonNull
    public static GzipException withMessage(@NonNull String message) {
        // Create and return new instance 
        return GzipException._new1(message);
    }

    @NonNull
    private static GzipException _new1(@Nullable String message) {
        // Exceptions from the factories always have a null cause. The message is also passed to
        // setMessage.
        GzipException result = new GzipException(message, null);
        result.setMessage(message);
        return result;
    }

}
