/*
 * CharStreamFromBytes decodes a UTF-8 ByteStream into chars one batch at a time. Raw bytes build
 * up in _bytes. The decoded text of each complete prefix goes into _chars, and _index marks the
 * next char to hand out. close resets all three after closing the input.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.ByteBuffer;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.UTF8;
import com.sap.client.odata.v4.core.UTF8Exception;

class CharStreamFromBytes extends CharStream {
    @NonNull
    private ByteBuffer _bytes = new ByteBuffer();

    @NonNull
    private CharBuffer _chars = new CharBuffer();

    @NonNull
    private ByteStream _input = ByteStream.empty;

    private int _index = 0;

    CharStreamFromBytes(
        @NonNull final ByteStream input
    ) {
        _input = input;
    }

    @Override
    public void close() {
        _input.close();
        _bytes = new ByteBuffer();
        _chars = new CharBuffer();
        _index = 0;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public int readChar() {
        CharBuffer chars = _chars;
        int i = _index;
        if (i < chars.getLength()) {
            char c = chars.get(i);
            _index = i + 1;
            return c;
        }
        // The current batch is used up, so the stream refills. It reads up to 500 bytes at a time
        // until UTF8.endLast reports a non-zero split point.
        chars.clear();
        _index = 0;
        ByteBuffer bytes = _bytes;
        byte[] binary;
        int length;
        do {
            binary = _input.readBinary(500);
            if (binary != null) {
                bytes.append(binary);
            }
            length = bytes.getLength();
            if ((i = UTF8.endLast(bytes)) != 0) {
                // Bytes before the split point are decoded now. Bytes after it stay in _bytes for
                // the next refill, so a sequence cut across reads is kept whole.
                byte[] toDecode = bytes.getRange(0, i);
                byte[] restBytes = bytes.getRange(i, length);
                bytes.clear();
                bytes.append(restBytes);
                chars.append(UTF8.toString(toDecode));
                char c = chars.get(0);
                _index = 1;
                return c;
            }
            // No pending bytes and nothing decoded means the input is exhausted, so end of stream
            // is reported.
            if (length == 0) {
                return -1;
            }
        } while (length < 4 && binary != null);
        throw UTF8Exception.cannotDecode();
    }
}
