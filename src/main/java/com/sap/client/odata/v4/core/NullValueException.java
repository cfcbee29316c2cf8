package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

/**
 * Indicates an attempt to access the {@code present} value of an optional value that stores the {@code absent} value.
 */
@SuppressWarnings("serial")
public class NullValueException extends FatalException
{
    protected NullValueException(@Nullable @org.jetbrains.annotations.Nullable String message, @Nullable @org.jetbrains.annotations.Nullable Throwable trouble)
    {
        super(message, trouble);
    }

    /**
     * The getValue methods of the Nullable classes throw it with no message, on an absent value.
     */
    public NullValueException()
    {
    }
}
