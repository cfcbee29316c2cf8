/*
 * CharStreamWithUndo adds pushback of any depth to another CharStream. Undone chars go on a stack
 * and are returned last-in first-out before anything more is read from the wrapped stream.
 * getCanUndo returns true, so withUndo does not wrap an instance of this class again.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;

class CharStreamWithUndo extends CharStream {
    @NonNull
    private CharStream stream_;

    private int _undoCount = 0;

    @NonNull
    private CharBuffer _undoStack = new CharBuffer(2);

    public CharStreamWithUndo(@NonNull final CharStream stream) {
        setStream(stream);
    }

    @Override
    public void close() {
        getStream().close();
        _undoCount = 0;
        // Closing drops any chars still waiting in the undo stack.
        _undoStack = new CharBuffer(0);
    }

    @Override
    public int readChar() {
        if (_undoCount > 0) {
            // Pops the top of the stack. For example, undoRead('a') then undoRead('b') leaves "ab"
            // with a count of 2. The next read returns 'b' and shrinks both to 1.
            int i = _undoCount - 1;
            CharBuffer tmp = _undoStack;
            char c = tmp.get(i);
            _undoCount = i;
            tmp.setLength(i);
            return c;
        } else {
            return getStream().readChar();
        }
    }

    @Override
    public void undoRead(final char c) {
        ++_undoCount;
        _undoStack.add(c);
    }

    @NonNull
    private CharStream getStream() {
        // The stream is checked by CheckProperty.isDefined and reported under the name "_stream".
        return CheckProperty.isDefined(this, "_stream", stream_);
    }

    private void setStream(@NonNull CharStream value) {
        stream_ = value;
    }

    @Override
    public boolean getCanUndo() {
        return true;
    }
}
