/*
 * Base for tokens of JSON text. Each token reports a type code from the constants below and
 * renders itself with toString, and subclasses may convert it to a JsonElement. The default
 * toElement throws a UsageException naming the token's class. throwExpected builds the
 * JsonException raised when a token differs from the one expected.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.ClassName;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.UsageException;

public abstract class JsonToken
{
    @Override @NonNull
    public abstract String toString();

    public abstract int getType();

    /**
     * Codes 0 to 10 are public, while TICK_VALUE (11) is visible only inside this package.
     */
    public static final int NULL_VALUE = 0;
    public static final int BOOLEAN_VALUE = 1;
    public static final int NUMBER_VALUE = 2;
    public static final int STRING_VALUE = 3;
    public static final int COLON_CHAR = 4;
    public static final int COMMA_CHAR = 5;
    public static final int BEGIN_ARRAY = 6;
    public static final int END_ARRAY = 7;
    public static final int BEGIN_OBJECT = 8;
    public static final int END_OBJECT = 9;
    public static final int END_STREAM = 10;
    static final int TICK_VALUE = 11;

    @NonNull
    JsonElement toElement() { throw UsageException.withMessage(CharBuffer.join2(ClassName.unqualified(this), ".toElement")); }

    /**
     * Always throws. A one-character expectation is put in single quotes: s ":" gives Expected
     * ':', found X., where X is this token's string form; longer text such as value stays
     * unquoted.
     */
    void throwExpected(@NonNull String s)
    {
        String found = ObjectFunction.toString(this);
        if (s.length() == 1) { s = CharBuffer.join3("'", s, "'"); }
        throw JsonException.withMessage(CharBuffer.join2(CharBuffer.join4("Expected ", s, ", found ", found), "."));
    }

}
