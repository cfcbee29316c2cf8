/*
 * Abstract DataException subtype; subclasses either forward an optional message and cause to
 * DataException or use the no-argument constructor.
 */
package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

public abstract class DataNetworkException extends DataException {

    protected DataNetworkException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public DataNetworkException() {
    }
}
