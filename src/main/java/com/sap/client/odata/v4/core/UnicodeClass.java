package com.sap.client.odata.v4.core;

/**
 * Tests of a code point's Unicode general category.
 */
public abstract class UnicodeClass {

    /**
     * Format (Cf).
     */
    public static boolean isCf(int code) {
        return Character.getType(code) == Character.FORMAT;
    }

    /**
     * Letter (Lu, Ll, Lt, Lm or Lo).
     */
    public static boolean isL(int code) {
        switch (Character.getType(code)) {
            case Character.UPPERCASE_LETTER:
            case Character.LOWERCASE_LETTER:
            case Character.TITLECASE_LETTER:
            case Character.MODIFIER_LETTER:
            case Character.OTHER_LETTER:
                return true;
            default:
                return false;
        }
    }

    /**
     * Spacing combining mark (Mc).
     */
    public static boolean isMc(int code) {
        return Character.getType(code) == Character.COMBINING_SPACING_MARK;
    }

    /**
     * Non-spacing mark (Mn).
     */
    public static boolean isMn(int code) {
        return Character.getType(code) == Character.NON_SPACING_MARK;
    }

    /**
     * Decimal digit number (Nd).
     */
    public static boolean isNd(int code) {
        return Character.getType(code) == Character.DECIMAL_DIGIT_NUMBER;
    }

    /**
     * Letter number (Nl).
     */
    public static boolean isNl(int code) {
        return Character.getType(code) == Character.LETTER_NUMBER;
    }

    /**
     * Connector punctuation (Pc).
     */
    public static boolean isPc(int code) {
        return Character.getType(code) == Character.CONNECTOR_PUNCTUATION;
    }
}
