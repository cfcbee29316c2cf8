package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * Indicates an expected entry (key and value) is missing in a map.
 */
@SuppressWarnings("serial")
public class MissingEntryException extends FatalException
{
    protected MissingEntryException(@Nullable @org.jetbrains.annotations.Nullable String message, @Nullable @org.jetbrains.annotations.Nullable Throwable trouble)
    {
        super(message, trouble);
    }

    /**
     * This constructor passes no message or cause.
     */
    public MissingEntryException()
    {
    }

    /**
     Creates a {@code MissingEntryException} with the given {@code message}.
     */
    @NonNull @NotNull
    public static MissingEntryException withMessage(@NonNull @NotNull String message)
    {
        // The returned exception is created, not thrown. Callers write "throw
        // MissingEntryException.withMessage(...)".
        return _new1(message);
    }

    /**
     Creates a {@code MissingEntryException} with the given {@code message}.
     */
    @NonNull @NotNull
    private static MissingEntryException _new1(@Nullable @org.jetbrains.annotations.Nullable String message)
    {
        @NotNull MissingEntryException result = new MissingEntryException(message, null);

        // The message goes both to the super constructor and through setMessage, so it is recorded
        // by either path FatalException uses.
        result.setMessage(message);

        return result;
    }
}
