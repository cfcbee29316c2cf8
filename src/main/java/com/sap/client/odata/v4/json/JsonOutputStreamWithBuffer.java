/*
 * Implements JsonOutputStream by appending every character to a private CharBuffer. toString
 * returns the buffer contents, clear empties it, and length reports how many characters have been
 * written so far.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;

class JsonOutputStreamWithBuffer extends JsonOutputStream
{
    @NonNull
    private CharBuffer buffer;

    JsonOutputStreamWithBuffer()
    {
        super();
        buffer = new CharBuffer();
    }

    @Override
    public int length()
    {
        return buffer.getLength();
    }

    @Override
    public void clear()
    {
        buffer.clear();
    }

    @Override
    public void writeChar(char c)
    {
        buffer.add(c);
    }

    @Override
    public void writeVerbatim(@NonNull String string)
    {
        // Appends directly to the buffer instead of calling writeChar, so an override of writeChar
        // in a further subclass would not see verbatim text.
        CharBuffer buffer = this.buffer;
        int length = string.length();
        for (int index = 0;  index < length;  index++)
        {
            buffer.add(string.charAt(index));
        }
    }

    @NonNull
    @Override
    public String toString()
    {
        String s = buffer.toString();
        return s;
    }

}
