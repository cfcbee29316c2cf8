package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

public abstract class CharFunction {

    /**
     * Only the ASCII digits '0' to '9'.
     */
    public static boolean isDigit(char value) {
        return value >= '0' && value <= '9';
    }

    /**
     * The ASCII digits and the letters 'a' to 'f' in either case.
     */
    public static boolean isHexDigit(char value) {
        return isDigit(value) || (value >= 'a' && value <= 'f') || (value >= 'A' && value <= 'F');
    }

    public static boolean isLowerCase(char value) {
        return Character.isLowerCase(value);
    }

    /**
     * The unreserved characters of RFC 3986: ASCII letters and digits, '-', '.', '_' and '~'.
     */
    public static boolean isUnreservedInURI(char value) {
        return (value >= 'a' && value <= 'z') || (value >= 'A' && value <= 'Z') || isDigit(value)
            || value == '-' || value == '.' || value == '_' || value == '~';
    }

    public static boolean isUpperCase(char value) {
        return Character.isUpperCase(value);
    }

    public static boolean isWhitespace(char value) {
        return Character.isWhitespace(value);
    }

    public static char toLowerCase(char value) {
        return Character.toLowerCase(value);
    }

    /**
     * Codes up to 255 reuse a string from StringCache.CHAR_VALUES.
     */
    @NonNull
    public static String toString(char value) {
        return value <= 255 ? StringCache.CHAR_VALUES[value] : String.valueOf(value);
    }

    public static char toUpperCase(char value) {
        return Character.toUpperCase(value);
    }

    /**
     * Example: 'A' gives "{U+0041}".
     */
    @NonNull
    public static String unicodePlus(char value) {
        return IntFunction.unicodePlus((int) value);
    }
}
