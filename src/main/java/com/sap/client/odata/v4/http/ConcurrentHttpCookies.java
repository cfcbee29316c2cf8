/*
 * Wraps another HttpCookies so that each overridden operation runs the wrapped instance's method
 * inside synchronized(this), serialising callers on the wrapper object. The wrapped cookies are
 * stored once by the constructor and reached through getCookies, which passes the field through
 * CheckProperty.isDefined. The inherited addAll and copy are not overridden. They reach the locked
 * set and entries, so each entry is locked separately rather than the whole merge or copy at once.
 * Code that keeps using the inner HttpCookies directly bypasses this lock.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.StringMap;
import com.sap.client.odata.v4.core.CheckProperty;

import org.jetbrains.annotations.NotNull;

/*package*/class ConcurrentHttpCookies extends HttpCookies
{
    /**
     * Keeps a reference to the given cookies rather than copying them, so the wrapper and the
     * original share one map.
     */
    ConcurrentHttpCookies(@NonNull @NotNull HttpCookies cookies)
    {
        setCookies(cookies);
    }

    /**
     * The lock is the wrapper instance itself, so any other code that synchronises on this object
     * contends with these calls.
     */
    @Override
    public void clear()
    {
        synchronized (this)
        {
            getCookies().clear();
        }
    }

    @Override
    public boolean delete(@NonNull @NotNull String key)
    {
        synchronized (this)
        {
            return getCookies().delete(key);
        }
    }

    @NonNull
    @NotNull
    @Override
    public StringMap.EntryList entries()
    {
        // The base entries() builds a new list while the lock is held, so the caller gets a
        // snapshot that later set or delete calls do not change.
        synchronized (this)
        {
            return getCookies().entries();
        }
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public String get(@NonNull @NotNull String key)
    {
        synchronized (this)
        {
            return getCookies().get(key);
        }
    }

    /**
     * Called only from inside the synchronized blocks, so reads of cookies_ happen under the lock.
     */
    @NonNull
    @NotNull
    private HttpCookies getCookies()
    {
        return CheckProperty.isDefined(this, "cookies", cookies_);
    }

    @Override
    public boolean has(@NonNull @NotNull String key)
    {
        synchronized (this)
        {
            return getCookies().has(key);
        }
    }

    @NonNull
    @NotNull
    @Override
    public StringList keys()
    {
        synchronized (this)
        {
            return getCookies().keys();
        }
    }

    @Override
    public void set(@NonNull @NotNull String name, @NonNull @NotNull String value)
    {
        synchronized (this)
        {
            getCookies().set(name, value);
        }
    }

    private void setCookies(@NonNull @NotNull HttpCookies value) { cookies_ = value; }
    @NonNull @NotNull private HttpCookies cookies_;

    @Override
    public int size()
    {
        synchronized (this)
        {
            return getCookies().size();
        }
    }

    @NonNull
    @NotNull
    @Override
    public StringMap.EntryList sortedEntries()
    {
        synchronized (this)
        {
            return getCookies().sortedEntries();
        }
    }

    @NonNull
    @NotNull
    @Override
    public String toString()
    {
        synchronized (this)
        {
            return getCookies().toString();
        }
    }

    // ========================  Utility  ========================

    @NonNull
    @NotNull
    @Override
    public HttpCookies concurrent() { return this; }
}
