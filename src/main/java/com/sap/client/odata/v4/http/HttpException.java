/*
 * Creates the HTTP layer's exceptions through static factories that take a cause, a message or
 * both. Each factory passes the values to the DataNetworkException constructor and then stores
 * them again through setCause and setMessage. The public factories declare non-null arguments; the
 * private builders accept null and supply null for whichever value is absent.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.DataNetworkException;

import org.jetbrains.annotations.NotNull;

public class HttpException extends DataNetworkException
{
    /**
     * Protected so that only the factories and subclasses choose the message and cause
     * combination.
     */
    protected HttpException(@Nullable @org.jetbrains.annotations.Nullable String message, @Nullable @org.jetbrains.annotations.Nullable Throwable cause)
    {
        super(message, cause);
    }

    public HttpException()
    {
    }

    // ========================  Creation  ========================

    @NonNull
    @NotNull
    public static HttpException withCause(@NonNull @NotNull RuntimeException cause)
    {
        return HttpException.createWithCause(cause);
    }

    @NonNull
    @NotNull
    public static HttpException withCauseAndMessage(@NonNull @NotNull RuntimeException cause, @NonNull @NotNull String message)
    {
        return HttpException.createWithCauseAndMessage(cause, message);
    }

    @NonNull
    @NotNull
    public static HttpException withMessage(@NonNull @NotNull String message)
    {
        return HttpException.createWithMessage(message);
    }

    @NonNull
    @NotNull
    private static HttpException createWithCause(@Nullable @org.jetbrains.annotations.Nullable RuntimeException cause)
    {
        // No message is given, so only the cause is set afterwards; setMessage is not called.
        final String message = null;
        HttpException instance = new HttpException(message, cause);
        instance.setCause(cause);
        return instance;
    }

    @NonNull
    @NotNull
    private static HttpException createWithCauseAndMessage(@Nullable @org.jetbrains.annotations.Nullable RuntimeException cause, @Nullable @org.jetbrains.annotations.Nullable String message)
    {
        HttpException instance = new HttpException(message, cause);
        instance.setCause(cause);
        instance.setMessage(message);
        return instance;
    }

    @NonNull
    @NotNull
    private static HttpException createWithMessage(@Nullable @org.jetbrains.annotations.Nullable String message)
    {
        // The cause is null, so only the message is set afterwards; setCause is not called.
        RuntimeException cause = null;
        HttpException instance = new HttpException(message, cause);
        instance.setMessage(message);
        return instance;
    }
}
