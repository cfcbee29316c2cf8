package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

/**
 * Indicates an invocation of an interface member that is not yet implemented.
 */
@SuppressWarnings("serial")
public class NotImplementedException extends FatalException
{
    protected NotImplementedException(@Nullable @org.jetbrains.annotations.Nullable String message, @Nullable @org.jetbrains.annotations.Nullable Throwable trouble)
    {
        super(message, trouble);
    }

    public NotImplementedException()
    {
    }

    /**
     Throws a {@code NotImplementedException}.
     */
    public static void throwMe()
    {
        // This always throws, yet is declared void. The compiler still needs a return or throw
        // after a call to it in a method that returns a value.
        throw new NotImplementedException();
    }
}
