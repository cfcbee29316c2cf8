/*
 * Stand-in for the tracing (DSR statistics) library's conversions (outside code, not in the first
 * commit): big-endian integers in the bytes of a statistics record.
 */
package com.sap.jdsr.statistics;

import com.sap.jdsr.util.ConvertHelper;

public final class DSRConvert {

    private DSRConvert() {
    }

    public static void int2TwoByte(int v, byte[] b, int off) {
        ConvertHelper.int2TwoByte(v, b, off);
    }

    public static void int2FourByte(int v, byte[] b, int off) {
        ConvertHelper.int2FourByte(v, b, off);
    }
}
