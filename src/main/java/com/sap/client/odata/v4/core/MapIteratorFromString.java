/*
 * Walks the entries of a String-keyed map as a cursor handed out by
 * MapFromString.iteratorFromString. Call next and, while it returns true, read that entry through
 * getKey and getValue.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MapIteratorFromString
{
    private final Iterator<Map.Entry<String, Object>> _iterator;

    MapIteratorFromString(Map<String, Object> map)
    {
        _iterator = map.entrySet().iterator();
    }

    /**
     * Starts as an empty string rather than null so getKey keeps its non-null contract before the
     * first next call.
     */
    @NonNull @NotNull
    private String _key = "";

    @Nullable @org.jetbrains.annotations.Nullable
    private Object _value;

    /**
     Indicates the entry's key.
     */
    @NonNull @NotNull
    public final String getKey()
    {
        return _key;
    }

    /**
     Indicates the entry's value.
     */
    @Nullable @org.jetbrains.annotations.Nullable
    public final Object getValue()
    {
        return _value;
    }

    public final boolean next()
    {
        boolean result;

        Iterator<Map.Entry<String, Object>> iterator = _iterator;

        // Once the entries are used up, the previous key and value stay in place, and only the
        // false result marks the end.
        result = iterator.hasNext();

        if (result)
        {
            Map.Entry<String, Object> entry = iterator.next();

            _key = entry.getKey();
            _value = entry.getValue();
        }

        return result;
    }
}
