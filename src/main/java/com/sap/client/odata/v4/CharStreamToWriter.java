/*
 * CharStreamToWriter is a write-only stream that forwards chars and strings to a java.io.Writer.
 * Each IOException is wrapped in a RuntimeIOException inside a DataStreamException. Closing sets
 * _writer to null, so later writes fail with "stream is closed" and a second close does nothing.
 */
package com.sap.client.odata.v4;

import com.sap.client.odata.v4.core.RuntimeIOException;

import java.io.IOException;
import java.io.Writer;

class CharStreamToWriter extends CharStream {
    private Writer _writer;

    public CharStreamToWriter(Writer writer) {
        super();
        _writer = writer;
    }

    @Override
    public void close() {
        if (_writer != null) {
            try {
                // The field is cleared only after close succeeds, so if the writer's close throws,
                // _writer stays set and close can be tried again.
                _writer.close();
            } catch (IOException io) {
                throw DataStreamException.withCause(new RuntimeIOException(io));
            }
            _writer = null;
        }
    }

    @Override
    public void writeChar(char c) {
        if (_writer != null) {
            try {
                _writer.write(c);
            } catch (IOException io) {
                throw DataStreamException.withCause(new RuntimeIOException(io));
            }
        } else {
            throw DataStreamException.withMessage("stream is closed");
        }
    }

    @Override
    public void writeString(String s) {
        if (_writer != null) {
            try {
                _writer.write(s);
            } catch (IOException io) {
                throw DataStreamException.withCause(new RuntimeIOException(io));
            }
        } else {
            throw DataStreamException.withMessage("stream is closed");
        }
    }

    /**
     * This constructor leaves _writer null, so every write on such an instance throws the
     * closed-stream error.
     */
    private CharStreamToWriter() {
    }
}
