/*
 * Exception raised for malformed JSON and for values that cannot be parsed. Instances come from
 * static factories that supply either a message or a cause. cannotParse quotes the value and the
 * target type. When the type name starts with "integer" and the value contains a decimal point, it
 * also appends a hint about decimal metadata definitions with zero scale.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.DataFormatException;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.StringFunction;

public class JsonException extends DataFormatException
{
    /**
     * The factories call this constructor and then also pass the same message or cause to
     * setMessage or setCause.
     */
    protected JsonException(@Nullable String message,
    @Nullable Throwable cause) {
        super(message, cause);
    }

    public JsonException() {}

    //-----------------------------------------------------------------------
    // Factories
    //-----------------------------------------------------------------------

    @NonNull public static JsonException cannotParse(@NonNull String value,
    @NonNull String type)
    {
        // The ternary chooses "" unless both conditions hold. cannotParse("1.5", "integer") gives
        // "Cannot parse value '1.5' as type 'integer'." followed by the metadata hint, while
        // cannotParse("abc", "integer") gets no hint because the value has no ".".
        return withMessage(CharBuffer.join6("Cannot parse value '", value,
                "' as type '", type, "'.", !(StringFunction.startsWith(type,
                        "integer") && StringFunction.includes(value, ".")) ? "" :
                                CharBuffer.join3(" Please check the OData service " +
                                        "metadata for definitions (e.g. Property, Parameter or " +
                                        "ReturnType) with Type=\"Edm.Decimal\" and Scale=\"0\"",
                                        " (or unspecified scale, which defaults to zero). For " +
                                                "decimal-typed definitions with zero scale, data values with " +
                                                "a decimal point are not valid.",
                                                " Most likely, this exception is due to incorrect service " +
                                                        "metadata. Please report this issue to the service developer."
                                                        )));
    }

    /** Creates an instance with a prior cause. */
    @NonNull public static JsonException withCause(
    @NonNull RuntimeException cause)
    {
        return JsonException.fromCause(cause);
    }

    /** Creates an instance with a message. */
    @NonNull public static JsonException withMessage(@NonNull String message)
    {
        return JsonException.fromMessage(message);
    }

    /**
     * Creates an instance from a prior cause.
     * @param cause The prior cause.
     */
    @NonNull private static JsonException fromCause(
    @Nullable  RuntimeException cause)
    {
        // An instance built from a cause carries no message text of its own.
        final JsonException newException = new JsonException(null, cause);
        newException.setCause(cause);
        return newException;
    }

    /**
     * Creates a instance with the specified message.
     * @param message The message.
     */
    @NonNull private static JsonException fromMessage(
    @Nullable String message)
    {
        final JsonException newException = new JsonException(message, null);
        newException.setMessage(message);
        return newException;
    }
}
