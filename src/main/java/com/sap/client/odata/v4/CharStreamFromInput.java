/*
 * CharStreamFromInput decodes UTF-8 from an InputStream into UTF-16 units, reading 1024 bytes at a
 * time into _buffer. _offset and _length bound the unread part of that buffer. _next1 and _next2
 * form a two-slot queue that is returned before any new decoding. It holds the low surrogate of a
 * supplementary char and chars pushed back by undoRead.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.RuntimeIOException;

import java.io.IOException;
import java.io.InputStream;

class CharStreamFromInput extends CharStream {
    private byte[] _buffer = new byte[1024];

    private InputStream _input;

    private int _offset = 0, _length = 0, _next1 = -1, _next2 = -1;

    /**
     * This constructor leaves _input null.
     */
    private CharStreamFromInput() {
        super();
    }

    public CharStreamFromInput(@NonNull final InputStream input) {
        _input = input;
    }

    @Override
    public void close() {
        // The null check makes a second close do nothing.
        if (_input != null) {
            try {
                _input.close();
            } catch (final IOException exception) {
                throw DataStreamException.withCause(new RuntimeIOException(exception));
            }
            _input = null;
            _buffer = null;
            _next1 = _next2 = -1;
            _offset = _length = 0;
        }
    }

    @Override
    public int readChar() {
        if (_next1 != -1) {
            int next = _next1;
            _next1 = _next2;
            _next2 = -1;
            return next;
        }
        // lead counts the continuation bytes still expected and wide builds up the code point.
        // Both are locals that live across readMore calls, so a sequence split over two buffer
        // fills is still joined.
        int read, i, u; byte[] buffer; int lead = 0, wide = 0;
        i = _offset; buffer = _buffer; read = _length;
        while (true) {
            if (i == read) {
                if (!readMore()) {
                    return -1;
                }
                buffer = _buffer;
                i = _offset;
                read = _length;
                continue;
            }
            u = buffer[i] & 0xff; ++i;
            // Lead bytes set how many continuation bytes follow: 0xc0-0xdf one, 0xe0-0xef two,
            // 0xf0 and above three. A byte in 0x80-0xbf adds its low six bits only while lead is
            // positive.
            if (u <= 0x7f) {
                wide = u;
                lead = 0;
            } else if (u <= 0xbf) {
                if (lead > 0) {
                    --lead;
                    wide = (wide << 6) | (u & 0x3f);
                }
            } else if (u <= 0xdf) {
                wide = (u & 0x1f);
                lead = 1;
            } else if (u <= 0xef) {
                wide = (u & 0x0f);
                lead = 2;
            } else {
                wide = (u & 0x07);
                lead = 3;
            }
            if (lead == 0) {
                // Code points above 0xffff become a surrogate pair. For U+1F600, wide - 0x10000 =
                // 0xF600, so 0xD800 + 0x3D = 0xD83D is returned and 0xDC00 + 0x200 = 0xDE00 is
                // queued in _next1.
                if (wide > 0xffff) {
                    _next1 = 0xdc00 + ((wide - 0x10000) & 0x03ff);
                    // _offset is saved only when a char is produced, so the buffer position stays
                    // in step with what callers have received.
                    _offset = i;
                    return 0xd800 + ((wide - 0x10000) >> 10);
                } else {
                    _offset = i;
                    return wide;
                }
            }
        }
    }

    @Override
    public void undoRead(char c) {
        // c is returned next. The previously pending value moves to _next2, and any value already
        // in _next2 is replaced.
        _next2 = _next1;
        _next1 = c;
    }

    private boolean readMore() {
        try {
            int read = _input.read(_buffer, 0, _buffer.length);
            // A read of 0 or -1 is treated as end of input and empties the buffer window.
            if (read < 1) {
                _offset = _length = 0;
                return false;
            } else {
                _offset = 0;
                _length = read;
                return true;
            }
        } catch (final IOException exception) {
            throw DataStreamException.withCause(new RuntimeIOException(exception));
        }
    }
}
