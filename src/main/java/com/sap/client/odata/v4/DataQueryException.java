package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;

import org.jetbrains.annotations.NotNull;

public class DataQueryException extends DataException {

    protected DataQueryException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }

    public DataQueryException() {
    }

    /**
     * Create new {@code QueryException} with message that a value cannot be parsed as a type.
     * @param value Value that fails parsing
     * @param type Name of the target type
     * @return Query Exception
     **/
    @NotNull
    public static DataQueryException cannotParse(@NotNull String value, @NotNull String type) {
        // For example, value "abc" and type "int" give the message: Cannot parse value 'abc' as
        // type 'int'.
        return withMessage(CharBuffer.join5("Cannot parse value '", value, "' as type '", type, "'."));
    }

    /**
     * Create new {@code QueryException} from {@code cause}.
     * @param cause Cause in JVM code
     * @return Query Exception
     **/
    @NotNull
    public static DataQueryException withCause(@Nullable RuntimeException cause) {
        return newFromCause(cause);
    }

    /**
     * Create new {@code QueryException} with client-side {@code message}.
     * @param message Client defined message
     * @return Query Exception
     **/
    @NotNull
    public static DataQueryException withMessage(@Nullable String message) {
        return newFromMessage(message);
    }

    @NotNull
    private static DataQueryException newFromCause(@Nullable RuntimeException cause) {
        // The message stays null. The cause is passed to the constructor and also set explicitly.
        DataQueryException instance = new DataQueryException(null, cause);
        instance.setCause(cause);
        return instance;
    }

    @NotNull
    private static DataQueryException newFromMessage(@Nullable String message) {
        // The message is passed to the constructor and also set explicitly, and there is no cause.
        DataQueryException instance = new DataQueryException(message, null);
        instance.setMessage(message);
        return instance;
    }
}
