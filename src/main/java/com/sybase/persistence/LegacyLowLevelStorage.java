package com.sybase.persistence;

import android.database.Cursor;

/**
 * The storage of a data vault of the former format: configuration entries by encrypted name, and
 * data rows (encrypted name, encrypted value, flags).
 */
interface LegacyLowLevelStorage {

    boolean exists();

    byte[] loadConfigEntry(String encryptedName);

    void saveConfigEntry(String encryptedName, byte[] encryptedValue);

    void delete();

    Cursor allDataEntries();
}
