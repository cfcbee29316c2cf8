package com.sap.client.odata.v4.atom;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.DataFormatException;
import com.sap.client.odata.v4.core.StringFunction;

/**
 * Format exception for Atom messages
 *
 * @see #withMessage(String)
 * @see #withCause(RuntimeException)
 */
public class AtomException extends DataFormatException
{
    /**
     * @see #create(String)
     */
    protected AtomException
    (
        @Nullable final String message,
        @Nullable final Throwable cause
    )
    {
        // Only reached through the create methods, which also set the message or cause explicitly.
        super(message, cause);
    }

    /**
     * Constructor for {@code AtomException}
     */
    public AtomException()
    {
    }

    /**
     * Create and return {@code AtomException} for a value that cannot be parsed as the given type
     */
    @NonNull
    public static AtomException cannotParse
    (
        @NonNull final String literalStr,
        @NonNull final String odataType
    )
    {
        final StringBuilder builder = new StringBuilder();

        builder.append("Cannot parse value '");
        builder.append(literalStr);
        builder.append('\'');

        builder.append(" as type '");
        builder.append(odataType);
        builder.append('\'');

        builder.append('.');

        // Decimal point?
        if ( StringFunction.startsWith(odataType, "integer") && StringFunction.includes(literalStr, ".") )
        {
            builder.append(" Please check the OData service metadata for definitions (e.g. Property, Parameter or ReturnType) with Type=\"Edm.Decimal\" and Scale=\"0\"");
            builder.append(" (or unspecified scale, which defaults to zero). For decimal-typed definitions with zero scale, data values with a decimal point are not valid.");
            builder.append(" Most likely, this exception is due to incorrect service metadata. Please report this issue to the service developer.");
        }

        return withMessage( builder.toString() );
    }

    /**
     * Create and return {@code AtomException} from cause
     */
    @NonNull
    public static AtomException withCause(@NonNull final RuntimeException cause)
    {
        // Only a RuntimeException is accepted as the cause. The message stays null.
        return AtomException.create(cause);
    }

    /**
     * Create and return {@code AtomException} from message
     */
    @NonNull
    public static AtomException withMessage(@NonNull final String message)
    {
        return AtomException.create(message);
    }

    /**
     * Create and return {@code AtomException} from cause
     */
    @NonNull
    private static AtomException create(@Nullable final RuntimeException cause)
    {
        // The cause is passed to the constructor and also set through setCause. The message is
        // left null.
        final AtomException exception = new AtomException(null, cause);

        exception.setCause(cause);

        return exception;
    }

    /**
     * Create and return {@code AtomException} from message
     */
    @NonNull
    private static AtomException create(@Nullable final String message)
    {
        // The message is passed to the constructor and also set through setMessage. The cause is
        // left null.
        final AtomException exception = new AtomException(message, null);

        exception.setMessage(message);

        return exception;
    }
}
