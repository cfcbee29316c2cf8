package com.sap.client.odata.v4.file;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.CharStream;
import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.core.ByteBuffer;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.UTF8;
import com.sap.client.odata.v4.core.UTF8Exception;

import org.jetbrains.annotations.NotNull;

/**
 *  Reads a file as a sequence of characters.
 */
public class TextFileReader extends CharStream {
    //
    // Private fields:
    //
    private @NonNull @NotNull ByteBuffer bytes = new ByteBuffer();
    /**
     * Holds chars decoded but not yet returned. index is the position of the next one to return.
     */
    private @NonNull @NotNull CharBuffer chars = new CharBuffer();
    private int index = 0;
    /**
     * Set only through create, which is the sole construction path.
     */
    private @NonNull @NotNull DataFileReader input;
    private @NonNull @NotNull DataFileReader getInput() {
        return CheckProperty.isDefined(this, "_input", input);
    }
    //
    // Public methods:
    //
    @Override
    public void close() {
        getInput().close();
    }
    /**
     *  Open a file for text file reading.
     *  @param fileName The name of a file.
     */
    public static @NonNull @NotNull TextFileReader open(@NonNull @NotNull String fileName) {
        return create(fileName, DataFileReader.open(fileName));
    }
    /**
     *  Read the next character from the input file stream.
     */
    @Override
    public int readChar() {
        CharBuffer chars = this.chars;
        int index = this.index;
        int length;
        byte[] binary;
        // Buffered characters are served first, and the input is read only when they are used up.
        if (index < chars.getLength()) {
            char nextChar = chars.get(index);
            this.index = index + 1;
            return nextChar;
        }
        chars.clear();
        this.index = 0;
        ByteBuffer bytes = this.bytes;
        do {
            // Up to 500 bytes are read at a time. A null result marks the end of the input.
            binary = getInput().readBinary(500);
            if (binary != null) bytes.append(binary);
            length = bytes.getLength();
            int charsLength = UTF8.endLast(bytes);
            if (charsLength != 0) {
                // Only the prefix that UTF8.endLast reports is decoded. The remaining bytes are
                // kept for the next read, so a multi-byte sequence split across reads is decoded
                // whole.
                byte[] binaryToConvert = bytes.getRange(0,charsLength);
                byte[] binaryToKeep = bytes.getRange(charsLength,length);
                bytes.clear();
                bytes.append(binaryToKeep);
                String s = UTF8.toString(binaryToConvert);
                chars.append(s);
                char nextChar = chars.get(0);
                this.index = 1;
                return nextChar;
            }
            // No bytes are pending and nothing could be decoded, so -1 signals the end of the
            // file.
            if (length == 0) return -1;
        } while(length < 4 && binary != null);
        throw UTF8Exception.cannotDecode();
    }
    /**
     *  Obtain the content of a file as a string.
     *  @param fileName The name of a file.
     */
    public static @NonNull @NotNull String readFile(@NonNull @NotNull String fileName) {
        fileName = FileManager.resolveName(fileName);
        TextFileReader file = TextFileReader.open(fileName);
        CharBuffer content = new CharBuffer();
        try {
            for (; ;) {
                int ch = file.readChar();
                if (ch == -1) break;
                // ch is already known not to be -1, so it fits in 16 bits.
                content.add((char)(ch & 0xFFFF));
            }
        } finally {
            file.close();
        }
        return content.toString();
    }
    /**
     *  Obtain the lines of a text file as a list of strings.
     *  @param fileName The name of a file.
     */
    public static @NonNull @NotNull StringList readLines(@NonNull @NotNull String fileName) {
        StringList lines = new StringList();
        TextFileReader file = TextFileReader.open(fileName);
        try {
            for (; ;) {
                // readLine returns null only at the end of the file. An empty line is returned as "".
                String line = file.readLine();
                if (line == null) break;
                lines.add(line);
            }
        } finally {
            file.close();
        }
        return lines;
    }
    private void setInput(@NonNull @NotNull DataFileReader value) {
        input = value;
    }
    /**
     *  Initialize the reader's buffer size.
     *  @param size The desired buffer size.
     */
    public @NonNull @NotNull TextFileReader withBufferSize(int size) {
        getInput().withBufferSize(size);
        return this;
    }
    //
    // Static construction:
    //
    private static @NonNull @NotNull TextFileReader create(@Nullable @org.jetbrains.annotations.Nullable String fileName, @NonNull @NotNull DataFileReader input) {
        TextFileReader instance = new TextFileReader();
        instance.setFileName(fileName);
        instance.setInput(input);
        return instance;
    }
    //
    // Instance construction:
    //
    private TextFileReader() {}
}
