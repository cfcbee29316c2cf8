/*
 * Adds each byte actually read from the wrapped stream to a MutableLong passed in by the caller,
 * so several streams can add to one total. After close the inner reference is dropped; a second
 * close does nothing, and any later read throws IOException through myInput.
 */
package com.sap.client.odata.v4.http;

import com.sap.client.odata.v4.core.MutableLong;

import java.io.IOException;
import java.io.InputStream;

// Wraps an InputStream and adds read bytes to a counter.
class HttpCountedInput extends InputStream
{
    private InputStream _input;
    private MutableLong _count;

    public HttpCountedInput(InputStream input, MutableLong totalCount)
    {
        _input = input;
        _count = totalCount;
    }

    @Override
    public void close() throws IOException
    {
        if (_input != null)
        {
            _input.close();
            _input = null;
        }
    }

    @Override
    public int read() throws IOException
    {
        int oneByteData = myInput().read();
        // End of stream (-1) is returned without being counted.
        if (oneByteData != -1)
            _count.add(1L);
        return oneByteData;
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int countToRead) throws IOException
    {
        int bytesReadCount = myInput().read(buffer, byteOffset, countToRead);
        // Only positive counts are added, so a 0 or -1 result leaves the total unchanged.
        if (bytesReadCount > 0)
            _count.add(bytesReadCount);
        return bytesReadCount;
    }

    private InputStream myInput() throws IOException
    {
        if (_input == null)
            throw new IOException("stream is closed");
        return _input;
    }
}
