/*
 * Base type for parsed JSON values, plus static helpers that turn text into an element tree and
 * push a version number through that tree. Parsing chains a character stream, a token stream and a
 * JsonElementStream. It reads one element and then requires the token stream to be exhausted. The
 * TYPE_ constants are the semantic kinds that subclasses report from getType, which is separate
 * from the token type codes used during parsing.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.CharStream;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.NullableObject;

/**
 * A {@code JsonElement} is an {@link JsonArray array}, {@link JsonObject
 * object}, {@link JsonString string}, {@link JsonNumber number}, or
 * {@link JsonBoolean boolean}.
 */
public abstract class JsonElement
{
    public static final int TYPE_BOOLEAN    = 1;
    public static final int TYPE_NUMBER     = 2;
    public static final int TYPE_STRING     = 3;
    public static final int TYPE_ARRAY      = 4;
    public static final int TYPE_OBJECT     = 5;

    /**
     * Recursive walk: for an array it recurses into each item; for an object it calls withVersion
     * and then recurses into each value; any other element, or null, passes through untouched. The
     * results of withVersion and of the recursive calls go to Ignore.valueOf_any and are
     * discarded, so the returned reference is always the argument itself.
     */
    @Nullable public static JsonElement applyVersion(int version,
    @Nullable JsonElement element)
    {
        if (element == null) return element;

        if (element instanceof JsonArray) {
            final JsonArray array = (JsonArray)element;
            for (int i = 0, n = array.length(); i < n; ++i) {
                Ignore.valueOf_any(applyVersion(version, array.get(i)));
            }
            return element;
        }

        if (element instanceof JsonObject) {
            final JsonObject object = (JsonObject)element;
            Ignore.valueOf_any(object.withVersion(version));
            final JsonArray values = object.values();
            for (int i = 0, n = values.length(); i < n; ++i) {
                Ignore.valueOf_any(applyVersion(version, values.get(i)));
            }
            return element;
        }

        return element;
    }

    @NonNull public static String format(@Nullable JsonElement element)
    {
        return NullableObject.toString(element);
    }

    @Nullable public static JsonElement parse(@NonNull String source)
    {
        return JsonElement.parseOptimized(source, false);
    }

    @NonNull public static JsonArray parseArray(@NonNull String source)
    {
        return JsonArray.fromElement(JsonElement.parse(source));
    }

    @NonNull public static JsonObject parseObject(@NonNull String source)
    {
        return JsonObject.fromElement(JsonElement.parse(source));
    }

    @Nullable public static JsonElement parseOptimized(@NonNull String source,
    boolean isOptimized)
    {
        final JsonTokenStream stream =
                JsonTokenStream.fromStream(CharStream.fromString(source));
        final JsonElement result =
                JsonElementStream.fromTokens(stream, isOptimized).readElement();
        // A full parse must consume all input. For "[1] 2" the array is read first, then the next
        // token is a number rather than end of stream, so throwExpected is called instead of
        // returning the array.
        final JsonToken token = stream.read();
        // 10: end of stream
        if (token.getType() != 10) token.throwExpected("end of " +
                "element");
        return result;
    }

    //-----------------------------------------------------------------------
    // Properties
    //-----------------------------------------------------------------------

    /**
     *  Returns the semantic element type.
     */
    public abstract int getType();

    //-----------------------------------------------------------------------
    // Object Methods
    //-----------------------------------------------------------------------

    /**
     * Returns the string representation of this element.
     */
    @Override
    @NonNull public abstract String toString();
}
