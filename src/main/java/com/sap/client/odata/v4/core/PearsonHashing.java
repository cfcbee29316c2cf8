package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

/**
 * Pearson hashing: each byte of the input steps through a fixed permutation of 0 to 255. Four
 * passes with different start values give the four bytes of an int hash.
 */
public abstract class PearsonHashing {

    /**
     * A permutation of 0 to 255, shuffled once from a fixed seed so every run hashes alike.
     */
    private static final int[] TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            TABLE[i] = i;
        }
        long seed = 0x5DEECE66DL;
        for (int i = 255; i > 0; i--) {
            seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
            int j = (int) ((seed >>> 17) % (i + 1));
            int t = TABLE[i];
            TABLE[i] = TABLE[j];
            TABLE[j] = t;
        }
    }

    public static int hashBinary(@NonNull byte[] value) {
        int hash = 0;
        for (int pass = 0; pass < 4; pass++) {
            int h = TABLE[(value.length + pass) & 0xff];
            for (byte b : value) {
                h = TABLE[h ^ (b & 0xff)];
            }
            hash = (hash << 8) | h;
        }
        return hash;
    }

    /**
     * Each char counts as two bytes, low byte first.
     */
    public static int hashString(@NonNull String value) {
        int n = value.length();
        int hash = 0;
        for (int pass = 0; pass < 4; pass++) {
            int h = TABLE[(n + pass) & 0xff];
            for (int i = 0; i < n; i++) {
                char c = value.charAt(i);
                h = TABLE[h ^ (c & 0xff)];
                h = TABLE[h ^ (c >>> 8)];
            }
            hash = (hash << 8) | h;
        }
        return hash;
    }
}
