package com.sap.client.odata.v4.core;

/**
 * Static helpers for UTF-16 code units.
 */
public abstract class UTF16 {

    /**
     * Combines a high and a low surrogate into one code point: 0xD83D and 0xDE00 give 0x1F600.
     */
    public static int combineHighLow(char high, char low) {
        return ((high - 0xD800) << 10) + (low - 0xDC00) + 0x10000;
    }

    public static boolean isHighSurrogate(char value) {
        return value >= 0xD800 && value <= 0xDBFF;
    }

    public static boolean isLowSurrogate(char value) {
        return value >= 0xDC00 && value <= 0xDFFF;
    }

    public static boolean isSurrogate(char value) {
        return value >= 0xD800 && value <= 0xDFFF;
    }
}
