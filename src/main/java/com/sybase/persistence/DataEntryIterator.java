package com.sybase.persistence;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Utility class for turning cursors into iterators of {@link DataEntry} objects.
 */
final class DataEntryIterator implements Iterator<DataEntry>, Closeable {
    private final Cursor cursor;
    private final boolean keysOnly;
    private boolean next;

    /**
     * Turns the cursor into an iterator/lazy collection of raw {@link DataEntry} objects (i.e.
     * without any deserialization applied). If <code>snapshot == true</code>, a snapshot of the
     * cursor is generated (i.e. a list is eagerly filled with the values of the cursor).
     *
     * @param cursor
     *         the cursor to turn into iterator.
     * @param keysOnly
     *         <code>true</code> iff only keys should be read from the cursors (i.e. without
     *         any values)
     * @param snapshot
     *         if <code>true</code>, a snapshot of the result is generated.
     * @return an iterator over the cursor's contents.
     */
    static Iterator<DataEntry> getRawEntriesFromCursor(final Cursor cursor, final boolean keysOnly,
            boolean snapshot) {
        Iterator<DataEntry> res = new DataEntryIterator(cursor, keysOnly);
        if (snapshot) {
            List<DataEntry> list = new ArrayList<DataEntry>();
            while (res.hasNext()) {
                list.add(res.next());
            }
            res = list.iterator();
        }
        return res;
    }

    DataEntryIterator(Cursor cursor, boolean keysOnly) {
        this.cursor = cursor;
        this.keysOnly = keysOnly;
        this.next = cursor.moveToFirst();
        if (!next) {
            cursor.close();
        }
    }

    @Override
    public boolean hasNext() {
        return next;
    }

    @Override
    public DataEntry next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        try {
            return new DataEntry(
                    cursor.getString(0), // key
                    keysOnly ? null : cursor.getBlob(1), // bytes
                    keysOnly ? 0 : cursor.getInt(2)); // flags
        } finally {
            next = cursor.moveToNext();
            if (!next) {
                cursor.close();
            }
        }
    }

    @Override
    public void close() throws IOException {
        next = false;
        cursor.close();
    }
}
