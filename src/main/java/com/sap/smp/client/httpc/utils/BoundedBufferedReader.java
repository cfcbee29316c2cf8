package com.sap.smp.client.httpc.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * A {@code BufferedReader} whose {@link #readLine()} refuses lines longer than a bound, so that a
 * response without line breaks cannot exhaust the memory.
 */
public class BoundedBufferedReader extends BufferedReader {

  /**
   * Default bound of a line, in characters.
   */
  private static final int DEFAULT_MAX_LINE_LENGTH = 1024 * 1024;

  private final int maxLineLength;

  public BoundedBufferedReader(Reader in) {
    this(in, DEFAULT_MAX_LINE_LENGTH);
  }

  public BoundedBufferedReader(Reader in, int maxLineLength) {
    super(in);
    if (maxLineLength <= 0) {
      throw new IllegalArgumentException("Maximum line length is not positive: " + maxLineLength);
    }
    this.maxLineLength = maxLineLength;
  }

  /**
   * Reads a line terminated by "\n", "\r" or "\r\n", without the terminator.
   * @return the line, or null at the end of the stream
   * @throws IOException when the line is longer than the bound, or reading fails
   */
  @Override
  public String readLine() throws IOException {
    StringBuilder line = new StringBuilder();
    int c = read();
    if (c == -1) {
      return null;
    }
    while (c != -1 && c != '\n' && c != '\r') {
      if (line.length() >= maxLineLength) {
        throw new IOException("Line exceeds the maximum length of " + maxLineLength + " characters");
      }
      line.append((char) c);
      c = read();
    }
    if (c == '\r') {
      // A "\r\n" pair ends one line, not two.
      mark(1);
      if (read() != '\n') {
        reset();
      }
    }
    return line.toString();
  }
}
