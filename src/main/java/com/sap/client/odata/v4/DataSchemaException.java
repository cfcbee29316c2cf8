/*
 * Abstract DataException subtype; subclasses either pass an optional message and cause up to
 * DataException or construct with no arguments.
 */
package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

public abstract class DataSchemaException extends DataException {
    protected DataSchemaException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public DataSchemaException() {
    }
}
