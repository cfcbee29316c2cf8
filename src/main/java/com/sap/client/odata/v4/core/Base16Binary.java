/*
 * Converts between byte arrays and hexadecimal text, two digits per byte with the high nibble
 * first. format writes upper-case digits. parse accepts either case and returns null for bad
 * input, and convert turns that null into a FormatException.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public abstract class Base16Binary {

    public static @NonNull @NotNull byte[] convert(final @NonNull @NotNull String str) {
        final byte[] value = Base16Binary.parse(str);
        if (value == null) throw FormatException.badFormat("base16Binary", str);
        return value;
    }

    /**
     * Example: byte 0xA5 is unsigned 165, so hi is 10 and lo is 5, giving "A5"; an empty array
     * gives an empty string.
     */
    public static @NonNull @NotNull String format(final @NonNull @NotNull byte[] value) {
        final int size = value.length;
        final CharBuffer buffer = new CharBuffer(size * 2);

        for (int index = 0; index < size; index++) {
            final int b = ByteFunction.toUnsigned(value[index]);
            final char lo = Base16Binary.getIntAsChar(b % 16);
            final char hi = Base16Binary.getIntAsChar(b / 16);
            buffer.add(hi);
            buffer.add(lo);
        }

        return buffer.toString();
    }

    public static @Nullable @org.jetbrains.annotations.Nullable byte[] parse(final @NonNull @NotNull String str) {
        final int size = str.length();

        // An odd length cannot pair up into whole bytes, so it is rejected before any allocation.
        if ((size % 2) != 0) return null;

        final ByteBuffer buffer = new ByteBuffer(size / 2);

        for (int index = 0; index < size; index += 2) {
            final char ch0 = str.charAt(index);
            final char ch1 = str.charAt(index + 1);

            final int lo = Base16Binary.getCharAsInt(ch1);
            final int hi = Base16Binary.getCharAsInt(ch0);

            // A single non-hex character rejects the whole string; nothing is skipped.
            if ((hi == -1) || (lo == -1)) return null;

            // Example: "7f" gives hi 7 and lo 15, so 7 * 16 + 15 = 127; "FF" gives 255, which the
            // byte cast stores as -1.
            final byte value = (byte) ((hi * 16) + lo);

            buffer.add(value);
        }

        return buffer.toBinary();
    }

    /**
     * Returns -1 for any character outside 0-9, A-F and a-f; parse uses -1 to detect bad input.
     */
    public static int getCharAsInt(final char ch) {
        final int result = (ch >= '0' && ch <= '9')
          ? (ch - '0')
          : (ch >= 'A' && ch <= 'F')
            ? (ch - 'A') + 10
            : (ch >= 'a' && ch <= 'f')
              ? (ch - 'a') + 10
              : -1;

        return result;
    }

    /**
     * Expects 0..15; values 10..15 map to the upper-case letters 'A'..'F'.
     */
    public static char getIntAsChar(final int value) {
        return (char) (value < 10
          ? '0' + value
          : 'A' + (value - 10));
    }
}
