/*
 * Serializes a JsonElement tree into compact JSON text through one abstract character sink,
 * writeChar, which subclasses implement; withBuffer returns the buffered implementation.
 * writeElement dispatches on the element's type code and recurses into arrays and objects.
 * Ordinary strings and object keys go through writeString, which quotes them and escapes each
 * character via writeEscaped and writeHex4. Tick strings, type codes 1 and 2, and null are written
 * through writeVerbatim without escaping, and no whitespace is added between tokens.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Base16Binary;
import com.sap.client.odata.v4.core.UndefinedException;

public abstract class JsonOutputStream
{
    /**
     * Each call returns a new stream with its own empty buffer.
     */
    @NonNull
    public static JsonOutputStream withBuffer()
    {
        JsonOutputStream stream = new JsonOutputStreamWithBuffer();
        return stream;
    }

    public abstract int length();

    public abstract void clear();

    /**
     * A null reference writes the literal null. An unknown type code throws UndefinedException; if
     * the bad element is nested, the enclosing brackets and earlier items have already been
     * written.
     */
    public void writeElement(@Nullable JsonElement element)
    {
        if (element == null)
        {
            writeVerbatim("null");
        }
        else
        {
            switch (element.getType())
            {
                case 1:
                    writeVerbatim(element.toString());
                    break;

                case 2:
                    writeVerbatim(element.toString());
                    break;

                case 3:
                    // The do-while(false) only scopes the local variables of this case; its body
                    // runs exactly once.
                    do
                    {
                        JsonString jsonString = Any_as_json_JsonString.cast(element);
                        // A tick string's toString already includes its quotes and escaped
                        // slashes, so it bypasses writeString and is not escaped again.
                        if (jsonString.isTick())
                        {
                            writeVerbatim(jsonString.toString());
                        }
                        else
                        {
                            String s = jsonString.getValue();
                            writeString(s);
                        }
                    }
                    while (false);
                    break;

                case 4:
                    do
                    {
                        JsonArray jsonArray = Any_as_json_JsonArray.cast(element);
                        writeChar('[');
                        // The first flag suppresses the comma before the first item, so n items
                        // get n-1 separators; an empty array writes [].
                        boolean first = true;
                        int length = jsonArray.length();
                        for (int index = 0; index < length; index++)
                        {
                            JsonElement _element = jsonArray.get(index);
                            if (first)
                            {
                                first = false;
                            }
                            else
                            {
                                writeChar(',');
                            }
                            writeElement(_element);
                        }
                        writeChar(']');
                    }
                    while (false);
                    break;

                case 5:
                    do
                    {
                        JsonObject jsonObject = Any_as_json_JsonObject.cast(element);
                        writeChar('{');
                        boolean first = true;
                        // Members are written in the order sortedEntries returns, and keys are
                        // escaped exactly like string values.
                        JsonObject.EntryList entryList = jsonObject.sortedEntries();
                        int length = entryList.length();
                        for (int index = 0; index < length; index++)
                        {
                            JsonObject.Entry entry = entryList.get(index);
                            String key = entry.getKey();
                            JsonElement jsonElement = entry.getValue();
                            if (first)
                            {
                                first = false;
                            }
                            else
                            {
                                writeChar(',');
                            }
                            writeString(key);
                            writeChar(':');
                            writeElement(jsonElement);
                        }
                        writeChar('}');
                    }
                    while (false);
                    break;

                default:
                    throw new UndefinedException();
            }
        }
    }

    private void writeEscaped(@NonNull String string)
    {
        int length = string.length();
        for (int index = 0; index < length; index++)
        {
            char c = string.charAt(index);

            if (c == '"')
            {
                writeChar('\\');
                writeChar('"');
            }
            else if (c == '\\')
            {
                writeChar('\\');
                writeChar('\\');
            }
            // printable characters outside the C0/C1 control ranges are written as is
            else if (((c >= 32) && (c < 127)) || (c > 159))
            {
                writeChar(c);
            }
            else
            {
                switch (c)
                {
                    case '\b':
                        writeChar('\\');
                        writeChar('b');
                        break;

                    case '\f':
                        writeChar('\\');
                        writeChar('f');
                        break;

                    case '\n':
                        writeChar('\\');
                        writeChar('n');
                        break;

                    case '\r':
                        writeChar('\\');
                        writeChar('r');
                        break;

                    case '\t':
                        writeChar('\\');
                        writeChar('t');
                        break;

                    default:
                        writeChar('\\');
                        writeChar('u');
                        writeHex4(c);
                }
            }
        }
    }

    // Writes four hex digits, most significant first.
    private void writeHex4(int n)
    {
        // Digits are peeled off from the least significant end. Because a char is at most 0xFFFF,
        // n is below 16 after three divisions. Example: n=1 gives d1=1, d2=d3=0 and n=0, written
        // as 0001.
        int d1 = n % 16;
        n = n / 16;
        int d2 = n % 16;
        n = n / 16;
        int d3 = n % 16;
        n = n / 16;

        writeChar(Base16Binary.getIntAsChar(n));
        writeChar(Base16Binary.getIntAsChar(d3));
        writeChar(Base16Binary.getIntAsChar(d2));
        writeChar(Base16Binary.getIntAsChar(d1));
    }

    /**
     * Used for both string values and object keys, so both get identical quoting and escaping.
     */
    public void writeString(@NonNull String string)
    {
        writeChar('"');
        writeEscaped(string);
        writeChar('"');
    }

    public abstract void writeChar(char c);

    /**
     * Copies each character with no quoting or escaping, so the caller must pass text that is
     * already valid JSON. Subclasses may override this with a faster loop.
     */
    public void writeVerbatim(@NonNull String string)
    {
        int length = string.length();
        for (int index = 0; index < length; index++)
        {
            writeChar(string.charAt(index));
        }
    }

    @NonNull
    @Override
    public abstract String toString();

}
