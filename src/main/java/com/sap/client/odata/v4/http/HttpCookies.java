/*
 * Holds cookie name/value pairs in a StringMap and offers map-style access, entry lists in stored
 * or case-insensitive sorted order, copying, merging and a JSON-object string form. concurrent()
 * wraps an instance in ConcurrentHttpCookies, which overrides the primitive operations to run
 * under a lock. addAll and copy reach those operations through set and entries. toJsonObject reads
 * the map field directly. A shared empty instance is built over StringMap.empty.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.StringMap;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.json.JsonObject;
import com.sap.client.odata.v4.json.JsonString;

import org.jetbrains.annotations.NotNull;

public class HttpCookies
{
    // ========================  Constructor  ========================

    public HttpCookies()
    {
    }

    /**
     * Adopts the given map without copying it; used only to build the shared empty instance.
     */
    private static HttpCookies withValues(@NonNull @NotNull StringMap values)
    {
        HttpCookies instance = new HttpCookies();
        instance.values = values;
        return instance;
    }

    // ========================  Fields  ========================

    private StringMap values = new StringMap();

    /**
     * One instance for all callers, backed by StringMap.empty rather than a fresh map.
     */
    @NonNull
    @NotNull
    public static final HttpCookies empty = HttpCookies.withValues(StringMap.empty);

    // ========================  Other static methods  ========================

    @NonNull
    @NotNull
    private static StringMap.Entry entry(@NonNull @NotNull String value, @NonNull @NotNull String key)
    {
        // Takes the value before the key, the reverse of set(name, value).
        StringMap.Entry entry = new StringMap.Entry();
        entry.setValue(value);
        entry.setKey(key);
        return entry;
    }

    // ========================  Methods  ========================

    public void addAll(@NonNull @NotNull HttpCookies cookies)
    {
        // Each incoming pair goes through set, so existing names are overwritten and an overriding
        // set, such as the locked one in ConcurrentHttpCookies, is used per entry.
        StringMap.EntryList entries = cookies.entries();
        int n = entries.length();
        for (int i = 0; i < n; i++)
        {
            StringMap.Entry entry = entries.get(i);
            set(entry.getKey(), entry.getValue());
        }
    }

    public void clear()
    {
        values.clear();
    }

    @NonNull
    @NotNull
    public HttpCookies concurrent()
    {
        // An already wrapped instance is returned as is, so repeated calls never nest wrappers.
        // Otherwise the new wrapper shares this instance's map.
        return this instanceof ConcurrentHttpCookies
            ? (ConcurrentHttpCookies)this
            : new ConcurrentHttpCookies(this);
    }

    @NonNull
    @NotNull
    public HttpCookies copy()
    {
        // The result has its own map filled pair by pair, and it is a plain HttpCookies even when
        // called on a concurrent wrapper.
        HttpCookies result = new HttpCookies();
        StringMap.EntryList entries = entries();
        int n = entries.length();
        for (int i = 0; i < n; i++)
        {
            StringMap.Entry entry = entries.get(i);
            result.set(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public boolean delete(@NonNull @NotNull String key)
    {
        return values.delete(key);
    }

    @NonNull
    @NotNull
    public StringMap.EntryList entries()
    {
        StringList keys = this.keys();
        StringMap.EntryList entries = new StringMap.EntryList(keys.length());
        int n = keys.length();
        for (int i = 0; i < n; i++)
        {
            String key = keys.get(i);
            // Entries follow the order of keys(), with each value fetched again by key.
            entries.add(entry(NullableString.getValue(this.get(key)), key));
        }
        return entries;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public String get(@NonNull @NotNull String key)
    {
        return values.get(key);
    }

    public boolean has(@NonNull @NotNull String key)
    {
        return values.has(key);
    }

    @NonNull
    @NotNull
    public StringList keys()
    {
        return values.keys();
    }

    public void set(@NonNull @NotNull String name, @NonNull @NotNull String value)
    {
        values.set(name, value);
    }

    public int size()
    {
        return values.size();
    }

    @NonNull
    @NotNull
    public StringMap.EntryList sortedEntries()
    {
        StringList keys = this.keys();
        StringMap.EntryList entries = new StringMap.EntryList(keys.length());
        // The capacity comes from the unsorted list's length, which the case-insensitive sort does
        // not change.
        keys = keys.sortIgnoreCase();
        int n = keys.length();
        for (int i = 0; i < n; i++)
        {
            String key = keys.get(i);
            entries.add(entry(NullableString.getValue(this.get(key)), key));
        }
        return entries;
    }

    @NonNull
    @NotNull
    JsonObject toJsonObject()
    {
        JsonObject result = new JsonObject();
        // Reads the map field rather than entries(), so subclass overrides are not consulted; each
        // value is stored as a JsonString.
        StringMap.EntryList entries = values.entries();
        int n = entries.length();
        for (int i = 0; i < n; i++)
        {
            StringMap.Entry entry = entries.get(i);
            result.set(entry.getKey(), JsonString.of(entry.getValue()));
        }
        return result;
    }

    @Override
    @NonNull
    @NotNull
    public String toString()
    {
        // The text form is the JSON object's own string, one property per cookie.
        return this.toJsonObject().toString();
    }
}
