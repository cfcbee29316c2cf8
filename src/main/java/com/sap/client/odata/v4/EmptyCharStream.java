/*
 * A CharStream with no metadata and no content. Getters return null and readChar reports end of
 * data at once. Each setter passes its argument to Ignore and then throws the exception built by
 * immutable.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.ImmutableException;

/* package */ class EmptyCharStream extends CharStream {
    /**
     * Protected, so instances are created by this package or by subclasses.
     */
    protected EmptyCharStream() {
    }

    @Nullable
    @Override
    public String getEntityTag() {
        return null;
    }

    @Override
    public void setEntityTag(@Nullable String ignored) {
        // The Ignore call only consumes the parameter; the setter always throws afterwards, so the
        // stream never changes.
        Ignore.valueOf_nullableString(ignored);
        throw immutable();
    }

    @Nullable
    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public void setFileName(@Nullable String ignored) {
        Ignore.valueOf_nullableString(ignored);
        throw immutable();
    }

    @Nullable
    @Override
    public String getMediaType() {
        return null;
    }

    @Override
    public void setMediaType(@Nullable String ignored) {
        Ignore.valueOf_nullableString(ignored);
        throw immutable();
    }

    @Override
    public int readChar() {
        // Returns -1 on the first read, so readers see end of data immediately.
        return -1;
    }

    @NonNull
    public ImmutableException immutable() {
        // Builds a new exception on each call without throwing it; the setters throw what it
        // returns.
        return ImmutableException.withMessage("CharStream.empty");
    }
}
