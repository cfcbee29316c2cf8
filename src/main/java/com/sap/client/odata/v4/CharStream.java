/*
 * CharStream is the base of all character streams here. readChar returns one UTF-16 unit as an
 * int, or -1 at the end, and writeChar takes one char. The base readChar, writeChar and undoRead
 * throw, so each subclass overrides only what it supports, which makes it read-only or write-only.
 * readString, readLine, writeString and copyTo are built on those single-char calls. Static
 * factories choose an implementation for strings, files, input streams and buffers, and withUndo
 * adds pushback to streams that lack it.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntMath;
import com.sap.client.odata.v4.file.TextFileReader;
import com.sap.client.odata.v4.file.TextFileWriter;

import java.io.InputStream;

public abstract class CharStream extends StreamBase {
    /**
     * Number of chars pulled per readString call while copying: 20,000.
     */
    private static final int CHUNK_SIZE = 20 * 1000;

    @NonNull
    public static final CharStream empty = new EmptyCharStream();

    @NonNull
    public static CharStream fromInput(InputStream inputStream) {
        return new CharStreamFromInput(inputStream);
    }

    public void copyTo(@NonNull CharStream stream) {
        copyTo(stream, true);
    }

    /**
     * Reads chunks until readString returns null. This stream is closed even when reading or
     * writing throws, and the target is closed too when close is true. The entity tag and media
     * type are copied only when the loop ends normally, after both closes.
     */
    public void copyTo(@NonNull CharStream stream, boolean close) {
        String readed;
        try {
            while ((readed = readString(CHUNK_SIZE)) != null) {
                stream.writeString(readed);
            }
        } finally {
            try {
                close();
            } finally {
                if (close) {
                    stream.close();
                }
            }
        }
        stream.setEntityTag(getEntityTag());
        stream.setMediaType(getMediaType());
    }

    public void copyToFile(@NonNull String path) {
        copyTo(fileWriter(path));
    }

    @NonNull
    public static CharStream fileWriter(@NonNull String path) {
        return TextFileWriter.open(path);
    }

    @NonNull
    public static CharStream fromFile(@NonNull String path) {
        return TextFileReader.open(path);
    }

    @NonNull
    public static CharStream fromString(@NonNull String s) {
        return fromString(s, 0, Integer.MAX_VALUE);
    }

    @NonNull
    public static CharStream fromString(@NonNull String s, int offset) {
        return fromString(s, offset, Integer.MAX_VALUE);
    }

    @NonNull
    public static CharStream fromString(@NonNull String s, int offset, int length) {
        offset = IntMath.max(0, IntMath.min(offset, s.length()));
        // With s = "hello", offset 2 and the default length Integer.MAX_VALUE: offset becomes
        // min(2, 5) = 2, length becomes max(0, 5 - 2) = 3, and the stream reads positions 2 to 5
        // ("llo").
        length = IntMath.max(0, IntMath.min(length, s.length()) - offset);
        return new CharStreamFromString(s, offset, offset + length);
    }

    @NonNull
    @Override
    public DataType getDataType() {
        return BasicType.CHAR_STREAM;
    }

    @NonNull
    public String readAndClose() {
        final CharBuffer buffer = new CharBuffer();
        // copyTo closes both this stream and the buffer-backed target, so this stream cannot be
        // read again afterwards.
        copyTo(toBuffer(buffer));
        return buffer.toString();
    }

    @SuppressWarnings("WeakerAccess")
    public int readChar() {
        throw DataStreamException.withMessage("Stream is write-only.");
    }

    @Nullable
    public String readLine() {
        final CharBuffer buffer = new CharBuffer();
        while (true) {
            int readed = readChar();
            // Only values below 32 need special handling. For -1, null is returned just when
            // nothing was collected, so a last line without a newline is still returned. LF ends
            // the line and is not included. CR is dropped, so CRLF input gives the same lines as
            // LF. Other control chars are kept.
            if (readed < 32) {
                if (readed == -1) {
                    return buffer.getLength() == 0 ? null : buffer.toString();
                } else if (readed == 10) {
                    return buffer.toString();
                } else if (readed == 13) {
                    // carriage returns are dropped
                } else {
                    buffer.add((char) (readed & 65535));
                }
            } else {
                buffer.add((char) (readed & 65535));
            }
        }
    }

    @Nullable
    public String readString() {
        return readString(CHUNK_SIZE);
    }

    @Nullable
    public String readString(int maxLength) {
        // Collects up to maxLength chars. It returns null rather than an empty string at end of
        // input, which is the stop condition the copyTo loop uses.
        Assert.isTrue(maxLength > 0, "CharStream.readString: length must be positive!");
        final CharBuffer buffer = new CharBuffer();
        for (int i = 0; i < maxLength; ++i) {
            int readed = readChar();
            if (readed == -1) {
                break;
            } else {
                buffer.add((char) (readed & 65535));
            }
        }
        return buffer.getLength() != 0 ? buffer.toString() : null;
    }

    @NonNull
    public static CharStream toBuffer(@NonNull CharBuffer buffer) {
        return new CharStreamToBuffer(buffer);
    }

    @NonNull
    @Override
    public String toString() {
        return "{\"@type\":\"CharStream\"}";
    }

    @SuppressWarnings("WeakerAccess")
    public void undoRead(char c) {
        Ignore.valueOf_char(c);
        throw DataStreamException.withMessage("Undo is not supported.");
    }

    @NonNull
    public CharStream withUndo() {
        // Streams that already support undo are returned as they are, so calling this twice never
        // stacks wrappers.
        if (getCanUndo()) {
            return this;
        } else {
            return new CharStreamWithUndo(this);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public void writeChar(char c) {
        Ignore.valueOf_char(c);
        throw DataStreamException.withMessage("Stream is read-only.");
    }

    public void writeLine(@NonNull String line) {
        writeString(line);
        // Only LF is written as the line end, whatever the platform.
        writeChar('\n');
    }

    public void writeString(@NonNull String s) {
        for (int i = 0, n = s.length(); i < n; ++i) {
            writeChar(s.charAt(i));
        }
    }

    @SuppressWarnings("WeakerAccess")
    public boolean getCanUndo() {
        return false;
    }
}
