package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

/**
 * Shared one-character strings, so that short ranges do not allocate new ones.
 */
abstract class StringCache {

    /**
     * One single-character string for each code from 0 to 255.
     */
    @NonNull
    static final String[] CHAR_VALUES = new String[256];

    static {
        for (int code = 0; code < CHAR_VALUES.length; code++) {
            CHAR_VALUES[code] = String.valueOf((char) code);
        }
    }
}
