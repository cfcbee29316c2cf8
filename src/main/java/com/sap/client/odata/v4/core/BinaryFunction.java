/*
 * Byte-array helpers: indexed access, ordering, and hashing passed on to BinaryOperator and
 * PearsonHashing. It also has a substring search, slicing where negative indices count from the
 * end, and a byte-per-char conversion to String.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public abstract class BinaryFunction {

    /**
     * An index outside 0..length-1 throws Java's ArrayIndexOutOfBoundsException.
     */
    public static byte byteAt(final @NonNull @NotNull byte[] binary, final int index) {
        return binary[index];
    }

    public static int compareTo(final @NonNull @NotNull byte[] thisValue, final @NonNull @NotNull byte[] otherValue) {
        return BinaryOperator.compare(thisValue, otherValue);
    }

    public static int hashCode(final @NonNull @NotNull byte[] value) {
        return PearsonHashing.hashBinary(value);
    }

    public static int indexOf(final @NonNull @NotNull byte[] bin, final @NonNull @NotNull byte[] search) {
        return BinaryFunction.indexOf(bin, search, 0);
    }

    /**
     * Simple scan: each start position from the clamped offset is compared byte by byte until one
     * fully matches or too few bytes remain.
     */
    public static int indexOf(final @NonNull @NotNull byte[] bin, final @NonNull @NotNull byte[] search, final int offset) {
        final byte[] data = bin;
        final int size = data.length;
        // offset is clamped to 0..size. So -5 starts the search at 0, and an offset past the end
        // finds nothing unless search is empty.
        final int index = IntMath.min(size, IntMath.max(0, offset));
        final byte[] substring = search;
        final int subsize = substring.length;
        int position = index;

        // An empty search matches at once, at the clamped offset.
        if (subsize == 0) return position;

        while ((position + subsize) <= size)
        {
            boolean matched = true;
            for (int secondary = 0; secondary < subsize; secondary++) {
                if (data[position + secondary] != substring[secondary]) {
                    matched = false;
                    break;
                }
            }

            // Example: bin {1, 2, 3, 2, 3}, search {2, 3}, offset 2. Position 2 fails because 3
            // differs from 2; position 3 matches and is returned.
            if (matched) return position;

            position++;
        }

        return -1;
    }

    public static @NonNull @NotNull byte[] slice(final @NonNull @NotNull byte[] binValue, final int start) {
        // Integer.MAX_VALUE is clamped to the length, so this slices to the end. It never reaches
        // the same-array case below, so the result is a new array.
        return BinaryFunction.slice(binValue, start, Integer.MAX_VALUE);
    }

    public static @NonNull @NotNull byte[] slice(final @NonNull @NotNull byte[] binValue, final int start, final int end) {
        final int size = binValue.length;
        // Negative positions count back from the end, and results are clamped to 0..size. With
        // size 5, start -2 becomes 3 and end 99 becomes 5, giving the last two bytes.
        final int finalStart = IntMath.min(size, IntMath.max(0, (start < 0) ? (size + start) : start));
        final int finalEnd = IntMath.min(size, IntMath.max(0, (end < 0) ? (size + end) : end));
        byte[] result;
        if (finalEnd <= finalStart) {
            result = new byte[0];
        }
        else if ((start == 0) && (end == binValue.length)) {
            result = binValue;
        }
        else {
            final int finalLen = finalEnd - finalStart;
            result = new byte[finalLen];
            System.arraycopy(binValue, finalStart, result, 0, finalLen);
        }

        return result;
    }

    public static @NonNull @NotNull String toString(final @NonNull @NotNull byte[] binary) {
        final int size = binary.length;
        final CharBuffer buffer = new CharBuffer(size);

        for(int index = 0; index < size; index++) {
            final int value = ByteFunction.toUnsigned(binary[index]);
            // Each byte becomes the char with the same code 0..255, so byte 0xE9 becomes 'é'; no
            // character decoding such as UTF-8 is applied.
            final char ch = (char) value;
            buffer.add(ch);
        }

        return buffer.toString();
    }
}
