/*
 * CharStreamFromString reads the chars of a string from _offset up to, but not including, _length.
 * _length holds an end position, because fromString passes offset + length.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.Ignore;

class CharStreamFromString extends CharStream {
    @NonNull
    private String _string = "";

    private int _length = 0, _offset = 0;

    @SuppressWarnings("SameParameterValue")
    public CharStreamFromString(@NonNull String string, int offset, int length) {
        _string = string;
        _offset = offset;
        _length = length;
    }

    @Override
    public int readChar() {
        if (_offset < _length) {
            char c = _string.charAt(_offset);
            _offset = _offset + 1;
            return c;
        } else {
            return -1;
        }
    }

    @Override
    public void undoRead(char c) {
        Ignore.valueOf_char(c);
        // The char passed in is ignored. Undo only moves the position back one step, never below
        // 0, so the same char from the string is read again.
        _offset = _offset == 0 ? 0 : _offset - 1;
    }

    @Override
    public boolean getCanUndo() {
        return true;
    }
}
