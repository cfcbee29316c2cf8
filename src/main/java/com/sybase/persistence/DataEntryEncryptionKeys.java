package com.sybase.persistence;

import javax.crypto.SecretKey;

/**
 * The two keys of an unlocked data vault: one encrypts the entry names, the other the values.
 */
final class DataEntryEncryptionKeys {

    private final SecretKey entryKey;
    private final SecretKey entryValueKey;

    DataEntryEncryptionKeys(SecretKey entryKey, SecretKey entryValueKey) {
        this.entryKey = entryKey;
        this.entryValueKey = entryValueKey;
    }

    SecretKey getEntryKey() {
        return entryKey;
    }

    SecretKey getEntryValueKey() {
        return entryValueKey;
    }
}
