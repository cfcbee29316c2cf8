package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * Indicates that some value expected to be unique was not.
 */
@SuppressWarnings("serial")
public class NotUniqueException extends FatalException
{
    protected NotUniqueException(@Nullable @org.jetbrains.annotations.Nullable String message, @Nullable @org.jetbrains.annotations.Nullable Throwable trouble)
    {
        super(message, trouble);
    }

    /**
     * This constructor passes no message or cause.
     */
    public NotUniqueException()
    {
    }

    /**
     Creates a NotUniqueException exception with the given {@code message}.
     */
    @NonNull @NotNull
    public static NotUniqueException withMessage(@NonNull @NotNull String message)
    {
        // The returned exception is created, not thrown. Callers write "throw
        // NotUniqueException.withMessage(...)".
        return _new1(message);
    }

    /**
     Creates a NotUniqueException exception with the given {@code message}.
     */
    @NonNull @NotNull
    private static NotUniqueException _new1(@Nullable @org.jetbrains.annotations.Nullable String message)
    {
        @NotNull NotUniqueException result = new NotUniqueException(message, null);

        // The message goes both to the super constructor and through setMessage, so it is recorded
        // by either path FatalException uses.
        result.setMessage(message);

        return result;
    }
}
