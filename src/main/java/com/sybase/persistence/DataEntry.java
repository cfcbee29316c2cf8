package com.sybase.persistence;

/**
 * One entry of a data vault as stored: its key, its (possibly encrypted) value and its flags.
 */
final class DataEntry {

    private final String key;
    private final byte[] value;
    private final int flags;

    /**
     * @param value the stored bytes, or null when only keys were read
     */
    DataEntry(String key, byte[] value, int flags) {
        this.key = key;
        this.value = value;
        this.flags = flags;
    }

    String getKey() {
        return key;
    }

    byte[] getValue() {
        return value;
    }

    int getFlags() {
        return flags;
    }
}
