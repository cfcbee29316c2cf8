/*
 * Stand-in for the tracing (DSR passport) library's conversion helpers (outside code, not in the
 * first commit): big-endian integers in byte arrays, and the hex text of ids.
 */
package com.sap.jdsr.util;

public final class ConvertHelper {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ConvertHelper() {
    }

    /** @return the bytes as upper-case hex text, two digits a byte */
    public static String byteArrayToHex(byte[] bytes) {
        char[] text = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            text[2 * i] = HEX[(bytes[i] >> 4) & 0x0F];
            text[2 * i + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(text);
    }

    public static int oneByte2Int(byte[] b, int off) {
        return b[off] & 0xFF;
    }

    public static int twoByte2Int(byte[] b, int off) {
        return ((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF);
    }

    public static int fourByte2Int(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    public static void int2OneByte(int v, byte[] b, int off) {
        b[off] = (byte) v;
    }

    public static void int2TwoByte(int v, byte[] b, int off) {
        b[off] = (byte) (v >> 8);
        b[off + 1] = (byte) v;
    }

    public static void int2FourByte(int v, byte[] b, int off) {
        b[off] = (byte) (v >> 24);
        b[off + 1] = (byte) (v >> 16);
        b[off + 2] = (byte) (v >> 8);
        b[off + 3] = (byte) v;
    }
}
