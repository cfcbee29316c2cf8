/*
 * Walks the entries of an Object-keyed map as a cursor handed out by
 * MapFromObject.iteratorFromObject. Each call to next advances one entry and caches its key and
 * value, which getKey and getValue then return.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;

public class MapIteratorFromObject
{
    private final Iterator<Map.Entry<Object, Object>> _iterator;

    MapIteratorFromObject(Map<Object, Object> map)
    {
        _iterator = map.entrySet().iterator();
    }

    @Nullable @org.jetbrains.annotations.Nullable
    private Object _key;

    /**
     * Both cached fields stay null until the first successful next, and keep the last entry once
     * next returns false.
     */
    @Nullable @org.jetbrains.annotations.Nullable
    private Object _value;

    /**
     Indicates the entry's key.
     */
    @Nullable @org.jetbrains.annotations.Nullable
    public final Object getKey()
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

        Iterator<Map.Entry<Object, Object>> iterator = _iterator;

        result = iterator.hasNext();

        if (result)
        {
            Map.Entry<Object, Object> entry = iterator.next();

            _key = entry.getKey();
            _value = entry.getValue();
        }

        return result;
    }
}
