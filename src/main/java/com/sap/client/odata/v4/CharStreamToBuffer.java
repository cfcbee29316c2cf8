/*
 * CharStreamToBuffer is a write-only stream that appends to a CharBuffer supplied by the caller,
 * and the caller reads the result from that buffer, as readAndClose does. Reading falls back to
 * the base readChar, which throws.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;

class CharStreamToBuffer extends CharStream {
    @NonNull
    private CharBuffer buffer_ = new CharBuffer();

    @SuppressWarnings("SameParameterValue")
    public CharStreamToBuffer(@NonNull CharBuffer buffer) {
        setBuffer(buffer);
    }

    @NonNull
    public final CharBuffer getBuffer() {
        return buffer_;
    }

    @Override
    public final void writeChar(char c) {
        getBuffer().add(c);
    }

    @Override
    public final void writeString(@NonNull String s) {
        // Appends the whole string in one call instead of going char by char through the base
        // writeString.
        getBuffer().append(s);
    }

    public final void setBuffer(@NonNull CharBuffer value) {
        buffer_ = value;
    }
}
