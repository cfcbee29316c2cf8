package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * This exception wraps a checked IOException, so that it can pass where only unchecked
 * exceptions may be thrown.
 */
public class RuntimeIOException extends RuntimeException {

    public RuntimeIOException(@NonNull IOException cause) {
        super(cause.getMessage(), cause);
    }

}
