/*
 * Percent-escapes non-ASCII bytes. fromBinary copies bytes 0..127 as they are and writes each byte
 * 128..255 as '%' plus two upper-case hex digits. fromString encodes the string as UTF-8, escapes
 * those bytes the same way, then turns each resulting byte into one char.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public abstract class ASCII {

    public static @NonNull @NotNull byte[] fromBinary(final @NonNull @NotNull byte[] binary) {
        final int binSize = binary.length;

        boolean needsEncoding = false;
        final ByteBuffer buffer = new ByteBuffer(binSize);

        for (int binIndex = 0; binIndex < binSize; binIndex++) {
            final byte binByte = binary[binIndex];

            final int value = ByteFunction.toUnsigned(binByte);

            // assumption: 0..127 are ASCII
            if (value < 128) {
                // ASCII safe
                buffer.add(binByte);
            }
            else {
                // Set only here, so input with no high bytes is returned as the same array instead
                // of the buffer copy.
                needsEncoding = true;

                // values 128 ... 255 are written as "%" + hex(value / 16) + hex(value % 16)
                final char lo = Base16Binary.getIntAsChar(value % 16);
                // Example: byte 0xE9 is unsigned 233, so hi = 233 / 16 = 14 ('E') and lo = 233 %
                // 16 = 9, giving "%E9".
                final char hi = Base16Binary.getIntAsChar(value / 16);

                buffer.add((byte) '%');
                buffer.add((byte) hi);
                buffer.add((byte) lo);
            }
        }

        return (needsEncoding
            ? buffer.toBinary()
            : binary);
    }

    public static @NonNull @NotNull String fromString(final @NonNull @NotNull String str) {
        return BinaryFunction.toString(fromBinary(UTF8.toBinary(str)));
    }
}
