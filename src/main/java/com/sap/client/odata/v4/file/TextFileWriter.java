package com.sap.client.odata.v4.file;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.CharStream;
import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.UTF8;

import org.jetbrains.annotations.NotNull;

/**
 *  Writes a file as a sequence of characters.
 */
public class TextFileWriter extends CharStream {
    //
    // Private fields:
    //
    private @NonNull @NotNull CharBuffer buffer = new CharBuffer();
    /**
     * Set only through create, which is the sole construction path.
     */
    private @NonNull @NotNull DataFileWriter writer;
    private @NonNull @NotNull DataFileWriter getWriter() {
        return CheckProperty.isDefined(this, "_writer", writer);
    }
    /**
     * The buffer is cleared before the bytes are handed on, so the same characters are never
     * written twice.
     */
    private void forceWrite(@NonNull @NotNull CharBuffer buffer) {
        int length = buffer.getLength();
        if (length != 0) {
            String string = buffer.toString();
            byte[] binary = UTF8.toBinary(string);
            buffer.clear();
            getWriter().writeBinary(binary);
        }
    }
    private void maybeWrite(@NonNull @NotNull CharBuffer buffer) {
        int length = buffer.getLength();
        // Characters are sent to the writer only in batches of at least 200 characters, so each
        // write call handles a larger chunk of text.
        if (length < 200) return;
        forceWrite(buffer);
    }
    //
    // Public methods:
    //
    /**
     *  Open a file for text file appending.
     *  @param fileName The name of a file.
     */
    public static @NonNull @NotNull TextFileWriter append(@NonNull @NotNull String fileName) {
        // Same as open, except the data file writer is opened with append instead of open.
        return create(fileName, DataFileWriter.append(fileName));
    }
    @Override
    public void close() {
        // Buffered characters are written before the underlying writer closes; otherwise up to 199
        // pending characters would be lost.
        try {
            flush();
        } finally {
            getWriter().close();
        }
    }
    @Override
    public void flush() {
        CharBuffer buffer =this.buffer;
        forceWrite(buffer);
        // The characters are handed on first, then the underlying writer is flushed, so both
        // buffers are emptied.
        getWriter().flush();
    }
    /**
     *  Open a file for text file writing.
     *  @param fileName The name of a file.
     */
    public static @NonNull @NotNull TextFileWriter open(@NonNull @NotNull String fileName) {
        return create(fileName, DataFileWriter.open(fileName));
    }
    private void setWriter(@NonNull @NotNull DataFileWriter value) {
        writer = value;
    }
    /**
     *  Initialize the writer's buffer size.
     *  @param size The desired buffer size.
     */
    public @NonNull @NotNull TextFileWriter withBufferSize(int size) {
        getWriter().withBufferSize(size);
        return this;
    }
    @Override
    public void writeChar(char ch) {
        CharBuffer buffer =this.buffer;
        buffer.add(ch);
        maybeWrite(buffer);
    }
    /**
     *  Write text content to a file.
     *  @param fileName The name of a file.
     *  @param content The text to be written.
     */
    public static void writeFile(@NonNull @NotNull String fileName, @NonNull @NotNull String content) {
        TextFileWriter file = TextFileWriter.open(fileName);
        // close flushes, so the whole content is written before the file is closed.
        try {
            file.writeString(content);
        } finally {
            file.close();
        }
    }
    /**
     *  Write a text file to the file system.
     *  @param fileName The name of a file.
     *  @param lines The text lines to be written.
     */
    public static void writeLines(@NonNull @NotNull String fileName, @NonNull @NotNull StringList lines) {
        TextFileWriter file = TextFileWriter.open(fileName);
        int length = lines.length();
        // Every line, including the last, is followed by '\n'. An empty list writes no content.
        try {
            for (int index = 0; index < length; ++index) {
                file.writeString(lines.get(index));
                file.writeChar('\n');
            }
        } finally {
            file.close();
        }
    }
    @Override
    public void writeString(@NonNull @NotNull String chars) {
        CharBuffer buffer =this.buffer;
        buffer.append(chars);
        maybeWrite(buffer);
    }
    //
    // Static construction:
    //
    private static @NonNull @NotNull TextFileWriter create(@Nullable @org.jetbrains.annotations.Nullable String fileName, @NonNull @NotNull DataFileWriter writer) {
        // The only way to build an instance, since the constructor is private; it makes sure the
        // writer is always set.
        TextFileWriter instance = new TextFileWriter();
        instance.setFileName(fileName);
        instance.setWriter(writer);
        return instance;
    }
    //
    // Instance construction:
    //
    private TextFileWriter() {}
}
