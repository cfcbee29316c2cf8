/*
 * Formats a long as text in any radix, using SchemaFormat for base 10 and a digit loop for other
 * radixes.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

public abstract class LongFunction {

    @NonNull
    public static String toString(final long value) {
        return toString(value, 10);
    }

    @NonNull
    public static String toString(final long value, final int radix) {
        if (radix == 10) return SchemaFormat.formatLong(value);
        IntFunction.checkRadix(radix);
        // Zero needs its own case because the loop below would emit no digits.
        if (value == 0L) return "0";
        // Negating Long.MIN_VALUE overflows, so its last digit is split off and the rest formatted.
        if (value == Long.MIN_VALUE) return toString(value / radix, radix) + IntFunction.toDigit((int) -(value % radix));
        final long radixLong = (long) radix;
        CharBuffer buffer = new CharBuffer();
        final boolean negate = value < 0L;
        long left = negate ? (-value) : value;
        // Digits come out least significant first: -10 in radix 2 collects 0,1,0,1, then '-' is
        // added, and reversing gives "-1010".
        while (left > 0L) {
            final int index = (int) (left % radixLong);
            buffer.add(IntFunction.toDigit(index));
            left /= radixLong;
        }
        if (negate) buffer.add('-');
        buffer.reverse();
        return buffer.toString();
    }

}
