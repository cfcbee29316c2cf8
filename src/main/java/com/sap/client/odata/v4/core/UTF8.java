/*
 * Converts strings to and from UTF-8 bytes and shortens a string to a byte budget without
 * splitting a multi-byte sequence. truncate encodes with toBinary, cuts a ByteBuffer, uses endLast
 * to back off to a sequence boundary, and decodes with toString.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;

@NoInspection
public abstract class UTF8 {

  private static final Charset ENCODING = Charset.forName("UTF-8");

  // Returns the end index of the last complete UTF-8 sequence in the buffer.
  @SuppressWarnings("CodeBlock2Expr")
  @NoInspection
  public static int endLast(@NonNull ByteBuffer value) {
    int length = value.getLength();
    // Scans backward through the buffer. A byte with the high bit clear ends a complete character,
    // and continuation bytes (10xxxxxx) are skipped. A lead byte returns its end only if all of
    // its bytes fit. For example, 41 E2 82 finds an incomplete 3-byte lead at 1 and returns 1.
    for (int index = length - 1; index >= 0; index--) {
      int token = value.get(index);
      if ((token & 0x80) != 0x80)
        return index + 1;
      else
        if ((token & 0xC0) == 0xC0) {
          if ((token & 0xE0) == 0xE0) {
            if ((token & 0xF0) == 0xF0) {
              if (index + 3 < length)
                return index + 4;
            }
            else
              if (index + 2 < length)
                return index + 3;
          }
          else
            if (index + 1 < length)
              return index + 2;
        }
    }
    return 0;
  }

  @NoInspection
  @NonNull
  public static byte[] toBinary(@NonNull String value) {
    try {
      return value.getBytes(ENCODING);
    }
    catch (Exception exception) {
      Ignore.valueOf_any(exception);
      throw UTF8Exception.cannotEncode();
    }
  }

  @NoInspection
  @NonNull
  public static String toString(@NonNull byte[] value) {
    try {
      return new String(value, ENCODING);
    }
    catch (Exception exception) {
      Ignore.valueOf_any(exception);
      throw UTF8Exception.cannotDecode();
    }
  }

  @NoInspection
  @NonNull
  public static String truncate(@NonNull String value, int length) {
    return truncate(value, length, 0);
  }

  @NoInspection
  @NonNull
  public static String truncate(@NonNull String value, int length, int requiredLength) {
    // A UTF-16 char never needs more than 3 UTF-8 bytes, so length times 4 bounds the encoded size
    // and lets short strings skip encoding.
    if (value.length() * 0x04 <= length)
      return value;
    byte[] binary = toBinary(value);
    if (binary.length <= length)
      return value;
    ByteBuffer buffer = new ByteBuffer(length);
    buffer.append(BinaryFunction.slice(binary, 0, length));
    buffer.setLength(endLast(buffer));
    // The dots need requiredLength bytes, so bytes are dropped and realigned until they fit. For
    // example, "ab€" (5 bytes) with length 4 keeps "ab"; with requiredLength 3 it becomes "a...".
    while (buffer.getLength() + requiredLength > length) {
      buffer.setLength(buffer.getLength() - 1);
      buffer.setLength(endLast(buffer));
    }
    for (int iteration = 0; iteration < requiredLength; iteration++)
      buffer.add((byte)'.');
    return toString(buffer.toBinary());
  }
}
