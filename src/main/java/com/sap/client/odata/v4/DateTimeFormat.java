/*
 * Writes date, time, fractional-second and zone-offset fields as fixed-width text into a
 * caller-supplied CharBuffer, building every digit through digit. Composite writers such as
 * dateAppend, timeAppend and zoneAppend call the padded appenders append2, append3 and append4.
 * nanoLength and zoneLength predict how many characters nanoAppend and zoneAppend will write for
 * the same input.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.IntMath;

import org.jetbrains.annotations.NotNull;

/**
 * Support routines for temporal classes.
 */
abstract class DateTimeFormat {

    /**
     * Writes exactly two digits with a leading zero, so 7 becomes "07"; the caller must pass a
     * value in 0 to 99.
     */
    public static void append2(@NonNull @NotNull CharBuffer result, int value) {
        result.add(digit(value / 10));
        result.add(digit(value % 10));
    }

    /**
     * Writes three digits by sending the hundreds and tens to append2 and then the units, so 45
     * becomes "045".
     */
    public static void append3(@NonNull @NotNull CharBuffer result, int value) {
        append2(result, value / 10);
        result.add(digit(value % 10));
    }
    
    /**
     * Values above 9999 are written in full with no padding; smaller values get four digits with
     * leading zeros, so 33 becomes "0033".
     */
    public static void append4(@NonNull @NotNull CharBuffer result, int value) {
        if (value > 9999) {
            String text = IntFunction.toString(value);
            result.append(text);
        } else {
            int value1 = value / 1000;
            int value2 = value % 1000;
            int value3 = value2 / 100;
            int value4 = value2 % 100;
            int value5 = value4 / 10;
            int value6 = value4 % 10;
            result.add(digit(value1));
            result.add(digit(value3));
            result.add(digit(value5));
            result.add(digit(value6));
        }
    }
    
    public static void dateAppend(@NonNull @NotNull CharBuffer result, int year, int month, int day) {
        // A negative year is written as a minus sign followed by its padded magnitude, so -44
        // becomes "-0044".
        if (year < 0) {
            result.add('-');
            append4(result, -year);
        }
        else {
            append4(result, year);
        }
        result.add('-');
        append2(result, month);
        result.add('-');
        append2(result, day);
    }

    /**
     * Zero writes nothing; otherwise the fraction is cut to 3, 6 or 9 digits after dropping
     * trailing zero groups, so 120000000 gives ".120" and 123456000 gives ".123456".
     */
    public static void nanoAppend(@NonNull @NotNull CharBuffer result, int nanosecond) {
        if (nanosecond != 0) {
            int millis = nanosecond / 1000000;
            int micros = nanosecond % 1000000;
            int micros1 = micros / 1000;
            int nanos = micros % 1000;
            result.add('.');
            if (nanos != 0) {
                append3(result, millis);
                append3(result, micros1);
                append3(result, nanos);
            }
            else if (micros1 != 0) {
                append3(result, millis);
                append3(result, micros1);
            }
            else {
                append3(result, millis);
            }
        }
    }

    /**
     * Matches what nanoAppend writes, counting the dot: 4 is a dot plus three digits, 7 is a dot
     * plus six, and 10 is a dot plus nine.
     */
    public static int nanoLength(int nanosecond) {
        if (nanosecond == 0) {
            return 0;
        }
        else if ((nanosecond % 1000000) == 0) {
            return 4;
        }
        else if ((nanosecond % 1000) == 0) {
            return 7;
        }
        else {
            return 10;
        }
    }

    public static void timeAppend(@NonNull @NotNull CharBuffer result, int hour, int minute, int second, int nano) {
        append2(result, hour);
        result.add(':');
        append2(result, minute);
        result.add(':');
        append2(result, second);
        nanoAppend(result, nano);
    }

    /**
     * The offset is in minutes; -330 is written as "-05:30" and zero as "Z".
     */
    public static void zoneAppend(@NonNull @NotNull CharBuffer result, int zoneOffset) {
        if (zoneOffset != 0) {
            int zoneOffset1 = IntMath.abs(zoneOffset);
            if (zoneOffset < 0) {
                result.add('-');
            }
            else {
                result.add('+');
            }
            append2(result, zoneOffset1 / 60);
            result.add(':');
            append2(result, zoneOffset1 % 60);
        }
        else {
            result.add('Z');
        }
    }

    /**
     * One character for "Z", or six for a sign plus "hh:mm".
     */
    public static int zoneLength(int zoneOffset) {
        if (zoneOffset == 0) {
            return 1;
        }
        else {
            return 6;
        }
    }

    /**
     * Adds the value to the code of '0', so only 0 to 9 give a digit character.
     */
    public static char digit(int digit) {
        int value1 = 0x30 + digit;
        char result = (char) value1;
        return result;
    }
}
