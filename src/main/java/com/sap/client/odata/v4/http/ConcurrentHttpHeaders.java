/*
 * Wraps another HttpHeaders so that each overridden operation runs the wrapped instance's method
 * inside synchronized(this), serialising callers on the wrapper object. The wrapped headers are
 * stored once by the constructor and reached through getHeaders, which passes the field through
 * CheckProperty.isDefined. concurrent() returns the wrapper itself, so wrapping again adds no
 * second lock. Code that keeps using the inner HttpHeaders directly bypasses this lock.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.StringMap;
import com.sap.client.odata.v4.core.CheckProperty;

import org.jetbrains.annotations.NotNull;

/*package*/class ConcurrentHttpHeaders extends HttpHeaders
{
    /**
     * Holds a reference to the given headers rather than a copy, so changes made through either
     * object act on the same headers.
     */
    ConcurrentHttpHeaders(@NonNull @NotNull HttpHeaders headers)
    {
        setHeaders(headers);
    }

    /**
     * The monitor is this wrapper, shared by every overridden method here, so a clear cannot
     * interleave with a concurrent get or set.
     */
    @Override
    public void clear()
    {
        synchronized (this)
        {
            getHeaders().clear();
        }
    }

    @Override
    public boolean delete(@NonNull @NotNull String key)
    {
        synchronized (this)
        {
            return getHeaders().delete(key);
        }
    }

    @NonNull
    @NotNull
    @Override
    public StringMap.EntryList entries()
    {
        synchronized (this)
        {
            return getHeaders().entries();
        }
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public String get(@NonNull @NotNull String key)
    {
        synchronized (this)
        {
            return getHeaders().get(key);
        }
    }

    /**
     * Only reached from inside the synchronized blocks, so headers_ is always read under the lock.
     */
    @NonNull
    @NotNull
    private HttpHeaders getHeaders()
    {
        return CheckProperty.isDefined(this, "headers", headers_);
    }

    @Override
    public boolean has(@NonNull @NotNull String key)
    {
        synchronized (this)
        {
            return getHeaders().has(key);
        }
    }

    @NonNull
    @NotNull
    @Override
    public StringList keys()
    {
        synchronized (this)
        {
            return getHeaders().keys();
        }
    }

    /**
     * Holding the lock across set keeps a concurrent has or get from seeing a half-applied update
     * through this wrapper.
     */
    @Override
    public void set(@NonNull @NotNull String name, @NonNull @NotNull String value)
    {
        synchronized (this)
        {
            getHeaders().set(name, value);
        }
    }

    private void setHeaders(@NonNull @NotNull HttpHeaders value) { headers_ = value; }
    @NonNull @NotNull private HttpHeaders headers_;

    @Override
    public int size()
    {
        synchronized (this)
        {
            return getHeaders().size();
        }
    }

    @NonNull
    @NotNull
    @Override
    public StringMap.EntryList sortedEntries()
    {
        synchronized (this)
        {
            return getHeaders().sortedEntries();
        }
    }

    @NonNull
    @NotNull
    @Override
    public String toString()
    {
        synchronized (this)
        {
            return getHeaders().toString();
        }
    }

    // ========================  Utility  ========================

    @NonNull
    @NotNull
    @Override
    public HttpHeaders concurrent() { return this; }
}
