/*
 * Renders a JsonElement as indented, multi-line JSON for reading. print prefixes a margin of the
 * given column count and calls write, which recurses through containers and indents each level by
 * four more spaces. Arrays holding no containers, empty arrays and empty objects stay on one line.
 * Other containers put each item on its own line, with object members in sortedEntries order.
 * Scalars and null are rendered with NullableObject.toString, so they use each element's own
 * toString.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.StringFunction;

public abstract class JsonPretty
{
    // True if the value is an array that contains no nested arrays or objects.
    private static boolean allBasic(@Nullable JsonElement value)
    {
        // An empty array counts as basic, which is why it prints as []. Non-arrays, including
        // objects and null, give false.
        boolean yes;
        if (value instanceof JsonArray)
        {
            yes = true;
            JsonArray jsonArray = (JsonArray) value;
            int length = jsonArray.length();
            for (int index = 0;  index < length;  index++)
            {
                JsonElement e = jsonArray.get(index);
                if ((e instanceof JsonArray) || (e instanceof JsonObject))
                {
                    yes = false;
                    break;
                }
            }
        }
        else
        {
            yes = false;
        }
        return yes;
    }

    /**
     * Only arrays and objects can be empty here; scalars and null give false, so callers still
     * test for a container separately.
     */
    private static boolean isEmpty(@Nullable JsonElement value)
    {
        boolean yes;
        if (value instanceof JsonArray)
        {
            yes = (((JsonArray) value).length() == 0);
        }
        else if (value instanceof JsonObject)
        {
            yes = (((JsonObject) value).size() == 0);
        }
        else
        {
            yes = false;
        }
        return yes;
    }

    @NonNull
    public static String print(@Nullable JsonElement value)
    {
        String string = print(value, 0);
        return string;
    }

    /**
     * Only the first line gets the margin added here. Inner lines and closing brackets get theirs
     * from write at the same base column, so the whole block is shifted right by columns spaces.
     */
    @NonNull
    public static String print(@Nullable JsonElement value, int columns)
    {
        String margin = StringFunction.repeat(" ", columns);
        String value2 = write(value, columns);
        String string = CharBuffer.join2(margin, value2);
        return string;
    }

    @NonNull
    private static String write(@Nullable JsonElement value)
    {
        String string = write(value, 0);
        return string;
    }

    /**
     * columns is the column of the value's opening bracket. Nested items sit at columns+4, and the
     * closing bracket comes back to columns. Example: for {"a":[1,{}]} at 0, the array holds an
     * object, so "a": stands alone, [ and ] sit at column 4 on their own lines, and 1 and {} sit
     * at column 8.
     */
    @NonNull
    private static String write(@Nullable JsonElement value, int columns)
    {
        String string;
        if (value instanceof JsonArray)
        {
            JsonArray jsonArray = (JsonArray) value;
            CharBuffer buffer = new CharBuffer();
            if (allBasic(jsonArray))
            {
                buffer.add('[');
                boolean first = true;
                int length = jsonArray.length();
                for (int index = 0;  index < length;  index++)
                {
                    JsonElement _value = jsonArray.get(index);
                    if (first)
                    {
                        first = false;
                    }
                    else
                    {
                        buffer.append(", ");
                    }
                    // Basic items use their own toString, so string items appear in the quoted
                    // form JsonString.toString gives, separated by a comma and a space.
                    String s = NullableObject.toString(_value);
                    buffer.append(s);
                }
                buffer.add(']');
            }
            else
            {
                final String TAB = "    ";
                String margin = StringFunction.repeat(" ", columns);
                String margin2 = CharBuffer.join2(margin, TAB);

                buffer.add('[');
                boolean first = true;
                int length = jsonArray.length();
                for (int index = 0;  index < length;  index++)
                {
                    JsonElement _value = jsonArray.get(index);
                    if (first)
                    {
                        first = false;
                    }
                    else
                    {
                        buffer.append(",");
                    }
                    buffer.append("\n");
                    buffer.append(margin2);
                    // Each item is written with columns+4, so its own closing bracket lines up
                    // with the margin2 written just before it.
                    String s = write(_value, columns + 4);
                    buffer.append(s);
                }
                buffer.append("\n");
                buffer.append(margin);
                buffer.add(']');
            }
            string = buffer.toString();
        }
        else if (value instanceof JsonObject)
        {
            JsonObject jsonObject = (JsonObject) value;
            if (jsonObject.size() == 0)
            {
                string = "{}";
            }
            else
            {
                final String TAB = "    ";
                String margin = StringFunction.repeat(" ", columns);
                String margin2 = CharBuffer.join2(margin, TAB);

                CharBuffer buffer = new CharBuffer();
                buffer.add('{');
                boolean first = true;
                JsonObject.EntryList entryList = jsonObject.sortedEntries();
                int length = entryList.length();
                for (int index = 0;  index < length;  index++)
                {
                    JsonObject.Entry entry = entryList.get(index);
                    String key = entry.getKey();
                    JsonElement entryValue = entry.getValue();
                    if (first)
                    {
                        first = false;
                    }
                    else
                    {
                        buffer.append(",");
                    }
                    buffer.add('\n');
                    buffer.append(margin2);
                    // Keys are quoted with StringFunction.toJSON, the same conversion
                    // JsonString.toString applies to values.
                    String s = StringFunction.toJSON(key);
                    buffer.append(s);

                    // nested non-empty containers with complex content start on a new line
                    if (((entryValue instanceof JsonArray) || (entryValue instanceof JsonObject)) &&
                       (!allBasic(entryValue)) && (!isEmpty(entryValue)))
                    {
                        // The value then starts on its own line at margin2, matching the columns+4
                        // passed below, so its opening and closing brackets align under the key.
                        buffer.append(":\n");
                        buffer.append(margin2);
                    }
                    else
                    {
                        // Scalars, empty containers and arrays without nested containers follow
                        // the key on the same line.
                        buffer.append(": ");
                    }

                    s = write(entryValue, columns + 4);
                    buffer.append(s);
                }
                buffer.append("\n");
                buffer.append(margin);
                buffer.add('}');

                string = buffer.toString();
            }
        }
        else
        {
            string = NullableObject.toString(value);
        }
        return string;
    }

}
