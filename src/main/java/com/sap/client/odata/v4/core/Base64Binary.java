/*
 * Encodes and decodes Base64 text, doing the arithmetic on int values with multiplication and
 * division instead of bit masks. format writes the standard alphabet without '=' padding.
 * formatPadSafe can add padding and can switch to the URL-safe '-' and '_' characters. parse
 * accepts both alphabets, with or without padding, and returns null for text it cannot decode;
 * convert turns that null into a FormatException.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public abstract class Base64Binary {

    public static @NonNull @NotNull byte[] convert(final @NonNull @NotNull String str) {
        final byte[] value = Base64Binary.parse(str);
        if (value == null) throw FormatException.badFormat("base64Binary", str);
        return value;
    }

    public static @NonNull @NotNull String format(final @NonNull @NotNull byte[] value) {
        final boolean paddingNeeded = false;
        final boolean urlSafeNeeded = false;

        return Base64Binary.formatPadSafe(value, paddingNeeded, urlSafeNeeded);
    }

    public static @NonNull @NotNull String formatPadSafe(
        final @NonNull @NotNull byte[] value,
        final boolean paddingNeeded,
        final boolean urlSafeNeeded
    ) {
        final int size = value.length;
        final CharBuffer buffer = new CharBuffer((size * 4 / 3) + 1);

        int index = 0;
        for ( ; index < size; index += 3) {
            // Three or more bytes remain from index, enough for a full four-character group.
            if (index < (size - 2))
            {
                final int b0 = ByteFunction.toUnsigned(value[index]);
                final int b1 = ByteFunction.toUnsigned(value[index + 1]);
                final int b2 = ByteFunction.toUnsigned(value[index + 2]);
                // Packs three bytes into one 24-bit number, and each character takes 6 bits with
                // ch3 the highest. Example: bytes 77, 97, 110 give b = 5071214, which splits from
                // the top into 19, 22, 5 and 46, written as "TWFu".
                final int b = (b0 * (64 * 1024)) + (b1 * 256) + b2;

                final char ch0 = getIntAsChar(b % 64, urlSafeNeeded);
                final char ch1 = getIntAsChar((b / 64) % 64, urlSafeNeeded);
                final char ch2 = getIntAsChar(((b / 64) / 64) % 64, urlSafeNeeded);
                final char ch3 = getIntAsChar(((b / 64) / 64) / 64, urlSafeNeeded);

                buffer.add(ch3);
                buffer.add(ch2);
                buffer.add(ch1);
                buffer.add(ch0);
            }
            else if (index < (size - 1)) {
                // Exactly two bytes remain. They fill the top 16 of 24 bits, and dividing by 64
                // drops the empty lowest sextet, leaving 18 bits for three characters. One '='
                // fills the fourth place when padding is on.
                final int b0 = ByteFunction.toUnsigned(value[index]);
                final int b1 = ByteFunction.toUnsigned(value[index + 1]);
                final int b = ((b0 * (64 * 1024) + (b1 * 256))) / 64;

                final char ch0 = getIntAsChar(b % 64, urlSafeNeeded);
                final char ch1 = getIntAsChar((b / 64) % 64, urlSafeNeeded);
                final char ch2 = getIntAsChar(((b / 64) / 64) % 64, urlSafeNeeded);

                buffer.add(ch2);
                buffer.add(ch1);
                buffer.add(ch0);

                if (paddingNeeded)
                    buffer.add('=');

                break;
            }
            else if (index < size) {
                // One byte remains: b0 * 65536 / 4096 equals b0 * 16, a 12-bit value for two
                // characters. For byte 77 that is 1232, which splits into 19 and 16, written as
                // "TQ", plus "==" with padding.
                final int b0 = ByteFunction.toUnsigned(value[index]);
                final int b = ((b0 * (64 * 1024)) / 4096);

                final char ch0 = getIntAsChar(b % 64, urlSafeNeeded);
                final char ch1 = getIntAsChar((b / 64) % 64, urlSafeNeeded);

                buffer.add(ch1);
                buffer.add(ch0);

                if (paddingNeeded) {
                    buffer.add('=');
                    buffer.add('=');
                }

                break;
            }
        }

        return buffer.toString();
    }

    public static @Nullable @org.jetbrains.annotations.Nullable byte[] parse(final @NonNull @NotNull String str) {
        final int size = str.length();

        // A length of 1 mod 4 leaves a lone character holding only 6 bits, less than a byte.
        // Rejecting it also means every group has at least two characters, so charAt(index + 1)
        // stays in range.
        if ((size % 4) == 1) return null;

        final ByteBuffer buffer = new ByteBuffer((size * 3) / 4);

        int index = 0;
        while (index < size) {
            final char ch0 = str.charAt(index + 0);
            final char ch1 = str.charAt(index + 1);
            // Characters past the end are read as '=', so unpadded input decodes like padded
            // input; "TQ" and "TQ==" give the same single byte.
            final char ch2 = (((index + 2) < size))
              ? str.charAt(index + 2)
              : '=';
            final char ch3 = (((index + 3) < size))
              ? str.charAt(index + 3)
              : '=';

            // An '=' in the third place requires '=' in the fourth as well, so "TQ=x" is rejected.
            if (ch2 == '=') {
                if (ch3 != '=') {
                    return null;
                }

                final int b0 = getCharAsInt(ch0);
                final int b1 = getCharAsInt(ch1);

                if ((b0 == -1) || (b1 == -1)) return null;

                // Example: "TQ" gives 19 and 16, so b = 19 * 262144 + 16 * 4096 = 5046272, and
                // 5046272 / 65536 = 77.
                final int b = b0 * 64 * 64 * 64 + b1 * 64 * 64;
                final byte value = (byte) (b / (256 * 256));

                buffer.add(value);
            }
            else if (ch3 == '=')
            {
                final int b0 = getCharAsInt(ch0);
                final int b1 = getCharAsInt(ch1);
                final int b2 = getCharAsInt(ch2);

                if ((b0 == -1) || (b1 == -1) || (b2 == -1)) return null;

                // Three characters carry 18 bits. Placing them in the top 18 of 24 bits puts the
                // two whole bytes in the upper 16, read as b / 65536 and (b / 256) % 256.
                final int b = b0 * 64 * 64 * 64 + b1 * 64 * 64 + b2 * 64;
                final byte value0 = (byte) ((b / 256) / 256);
                final byte value1 = (byte) ((b / 256) % 256);

                buffer.add(value0);
                buffer.add(value1);
            }
            else {
                final int b0 = getCharAsInt(ch0);
                final int b1 = getCharAsInt(ch1);
                final int b2 = getCharAsInt(ch2);
                final int b3 = getCharAsInt(ch3);

                if ((b0 == -1) || (b1 == -1) || (b2 == -1) || (b3 == -1)) return null;

                final int b = (b0 * 64 * 64 * 64) + (b1 * 64 * 64) + (b2 * 64) + b3;
                // The byte cast keeps only the lowest 8 bits of b, so this byte needs no % 256.
                final byte value0 = (byte) b;
                final byte value1 = (byte) ((b / 256) % 256);
                final byte value2 = (byte) (((b / 256) / 256) % 256);

                buffer.add(value2);
                buffer.add(value1);
                buffer.add(value0);
            }

            index += 4;
        }

        return buffer.toBinary();
    }

    /**
     * Both '+' and '-' give 62, and both '/' and '_' give 63, so either alphabet decodes, even
     * when mixed in one string. '=' and every other character give -1.
     */
    public static int getCharAsInt(final char ch) {
        final int result = (ch >= 'A' && ch <= 'Z')
          ? (ch - 'A')
          : (ch >= 'a' && ch <= 'z')
            ? (26 + (ch - 'a'))
            : (ch >= '0' && ch <= '9')
              ? (52 + (ch - '0'))
              : ((ch == '+') || (ch == '-'))
                ? 62
                : ((ch == '/') || (ch == '_'))
                  ? 63
                  : -1;

        return result;
    }

    /**
     * Expects 0..63. Values 0..25, 26..51 and 52..61 map to A-Z, a-z and 0-9; only 62 and 63
     * depend on urlSafe.
     */
    public static char getIntAsChar(final int value, final boolean urlSafe) {
        final char result = (char) ((value < 26)
          ? (value + 'A')
          : (value < 52)
            ? ((value - 26) + 'a')
            : (value < 62)
              ? (value - 52) + '0'
              : (value == 62)
                ? (urlSafe ? '-' : '+')
                : (urlSafe ? '_' : '/'));

        return result;
    }
}
