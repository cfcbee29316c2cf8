/*
 * Signals malformed WKT text for spatial values. The parsing helpers raise it through withMessage,
 * which calls the protected constructor with no inner cause and then also passes the same message
 * to setMessage.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * Represents an exception encountered during the parsing of a WKT string for a Spatial data value.
 */
class WellKnownTextException extends DataFormatException {

    @NonNull @NotNull
    public static WellKnownTextException withMessage(@NonNull String message) {
        return newInstance(message);
    }

    protected WellKnownTextException(@Nullable String message, @Nullable Throwable innerException) {
        super(message, innerException);
    }

    public WellKnownTextException() { super(); }

    @NonNull
    private static WellKnownTextException newInstance(@Nullable final String message) {
        final WellKnownTextException instance = new WellKnownTextException(message, null);
        instance.setMessage(message);
        return instance;
    }
}
