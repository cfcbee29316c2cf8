/*
 * Exception raised for list index errors, a FatalException subtype built either empty or through
 * the withMessage factory.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings({"WeakerAccess"})
public class ListIndexException extends FatalException {

    protected ListIndexException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public ListIndexException() {
    }

    @NonNull
    public static ListIndexException withMessage(@NonNull String message) {
        return create(message);
    }

    @NonNull
    private static ListIndexException create(@Nullable String message) {
        // The message goes both to the superclass constructor and, after construction, to
        // setMessage on the new exception.
        ListIndexException exception = new ListIndexException(message, null);
        exception.setMessage(message);
        return exception;
    }

}
