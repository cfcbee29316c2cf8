package com.jalvetro.ods_sdk.bluetooth_printer.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/**
 * Reads another stream with each occurrence of a pattern replaced by a replacement. Wrapping one
 * replacing stream in another applies several replacements in turn, as a print template is filled
 * field by field.
 */
public class ReplacingInputStream extends InputStream {

    private final InputStream in;
    private final byte[] pattern;
    private final byte[] replacement;
    /**
     * Bytes read ahead from the wrapped stream, at most one pattern long
     */
    private final Deque<Integer> lookAhead = new ArrayDeque<>();
    /**
     * Bytes ready to be handed out
     */
    private final Deque<Integer> output = new ArrayDeque<>();

    public ReplacingInputStream(InputStream in, String pattern, String replacement) {
        this.in = in;
        this.pattern = pattern.getBytes(StandardCharsets.UTF_8);
        this.replacement = replacement.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int read() throws IOException {
        while (output.isEmpty()) {
            // Fill the look-ahead up to the pattern length, or to the end of the wrapped stream
            while (lookAhead.size() < Math.max(pattern.length, 1)) {
                int next = in.read();
                if (next == -1)
                    break;
                lookAhead.addLast(next);
            }
            if (lookAhead.isEmpty())
                return -1;
            if (pattern.length > 0 && matchesPattern()) {
                lookAhead.clear();
                for (byte b : replacement)
                    output.addLast(b & 0xFF);
            } else {
                output.addLast(lookAhead.removeFirst());
            }
        }
        return output.removeFirst();
    }

    private boolean matchesPattern() {
        if (lookAhead.size() < pattern.length)
            return false;
        Iterator<Integer> bytes = lookAhead.iterator();
        for (byte b : pattern) {
            if (bytes.next() != (b & 0xFF))
                return false;
        }
        return true;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
