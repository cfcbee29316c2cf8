package com.sybase.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;

/**
 * The device storage of the private data vaults: one SQLite database in the app's databases
 * directory, with the meta information and the entries of every vault, by vault identifier.
 */
final class DataVaultStorage extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "privatedatavault.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_META = "meta";
    private static final String TABLE_ENTRIES = "entries";
    private static final String COLUMN_VAULT = "vault_id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_VALUE = "value";
    private static final String COLUMN_FLAGS = "flags";
    private static final String WHERE_VAULT = COLUMN_VAULT + " = ?";
    private static final String WHERE_VAULT_NAME = COLUMN_VAULT + " = ? AND " + COLUMN_NAME + " = ?";

    DataVaultStorage(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_META + " (" + COLUMN_VAULT + " TEXT NOT NULL, " + COLUMN_NAME + " TEXT NOT NULL, "
                + COLUMN_VALUE + " BLOB, PRIMARY KEY (" + COLUMN_VAULT + ", " + COLUMN_NAME + "))");
        db.execSQL("CREATE TABLE " + TABLE_ENTRIES + " (" + COLUMN_VAULT + " TEXT NOT NULL, " + COLUMN_NAME + " TEXT NOT NULL, "
                + COLUMN_VALUE + " BLOB, " + COLUMN_FLAGS + " INTEGER NOT NULL, PRIMARY KEY (" + COLUMN_VAULT + ", " + COLUMN_NAME + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only one version so far
    }

    /** @return the meta value, or null when the vault has none of the name */
    synchronized byte[] loadMeta(String vaultId, String name) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_META, new String[]{COLUMN_VALUE}, WHERE_VAULT_NAME,
                new String[]{vaultId, name}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        }
    }

    synchronized void saveMeta(String vaultId, String name, byte[] value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_VAULT, vaultId);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_VALUE, value);
        getWritableDatabase().insertWithOnConflict(TABLE_META, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** @return the entry of the (encrypted) name, or null when there is none */
    synchronized DataEntry loadEntry(String vaultId, String name) {
        Cursor cursor = getReadableDatabase().query(TABLE_ENTRIES, new String[]{COLUMN_NAME, COLUMN_VALUE, COLUMN_FLAGS},
                WHERE_VAULT_NAME, new String[]{vaultId, name}, null, null, null);
        // The iterator closes the cursor once it has been read to its end.
        Iterator<DataEntry> entries = DataEntryIterator.getRawEntriesFromCursor(cursor, false, true);
        return entries.hasNext() ? entries.next() : null;
    }

    synchronized void saveEntry(String vaultId, DataEntry entry) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_VAULT, vaultId);
        values.put(COLUMN_NAME, entry.getKey());
        values.put(COLUMN_VALUE, entry.getValue());
        values.put(COLUMN_FLAGS, entry.getFlags());
        getWritableDatabase().insertWithOnConflict(TABLE_ENTRIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    synchronized void deleteEntry(String vaultId, String name) {
        getWritableDatabase().delete(TABLE_ENTRIES, WHERE_VAULT_NAME, new String[]{vaultId, name});
    }

    /** Removes the vault with its meta information and all its entries. */
    synchronized void deleteVault(String vaultId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_ENTRIES, WHERE_VAULT, new String[]{vaultId});
            db.delete(TABLE_META, WHERE_VAULT, new String[]{vaultId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
