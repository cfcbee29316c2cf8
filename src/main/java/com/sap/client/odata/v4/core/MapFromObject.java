/*
 * Wraps a java.util.HashMap as an UntypedMap whose keys may be any object, including null. Reads
 * and writes go straight to the private map. keys() and values() copy it into new lists, which
 * copyKeysTo and copyValuesTo append to a destination, and toString walks the live entries through
 * a MapIteratorFromObject.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 Map implementation specializing in Object keys
 */
public class MapFromObject extends UntypedMap
{
    private HashMap<Object, Object> _map;

    public MapFromObject(int capacity)
    {
        // HashMap rejects a negative initial capacity with IllegalArgumentException, so the
        // argument is clamped against 0 first.
        capacity = IntMath.max(0, capacity);
        _map = new HashMap<>(capacity);
    }

    @Override
    public void clear()
    {
        _map.clear();
    }

    @Override
    public void copyKeysTo(@NonNull @NotNull UntypedList destination)
    {
        destination.addAll(keys());
    }

    @Override
    public void copyValuesTo(@NonNull @NotNull UntypedList destination)
    {
        destination.addAll(values());
    }

    @Override
    public boolean delete(@Nullable @org.jetbrains.annotations.Nullable Object key)
    {
        // Presence is read before removal so the result is true even for a key stored with a null
        // value, which remove's return value alone could not tell apart from a missing key.
        boolean result = has(key);

        _map.remove(key);

        return result;
    }

    @Override
    @Nullable @org.jetbrains.annotations.Nullable
    public Object get(@Nullable @org.jetbrains.annotations.Nullable Object key)
    {
        return _map.get(key);
    }

    @Override
    @NonNull @NotNull
    public Object getRequired(@Nullable @org.jetbrains.annotations.Nullable Object key)
    {
        Object result = get(key);

        // A key mapped to an explicit null is handled like a missing key here, so both cases throw
        // MissingEntryException.
        if (result == null)
        {
            throw MissingEntryException.withMessage(CharBuffer.join2("Missing required entry for key: ",
                    NullableObject.toString(key)));
        }

        return result;
    }

    @Override
    public boolean has(@Nullable @org.jetbrains.annotations.Nullable Object key)
    {
        return _map.containsKey(key);
    }

    @Override
    public boolean isEmpty()
    {
        return (size() == 0);
    }

    @NonNull @NotNull
    public MapIteratorFromObject iteratorFromObject()
    {
        // The iterator reads the live map, so changing this map while iterating makes the HashMap
        // iterator throw ConcurrentModificationException.
        return new MapIteratorFromObject(_map);
    }

    @Override
    @NonNull @NotNull
    public UntypedList keys()
    {
        // Builds a fresh list sized to the current count, so later changes to the map do not show
        // up in it.
        @NotNull UntypedList result = new UntypedList(size());

        for (java.lang.Object key : _map.keySet())
        {
            result.add(key);
        }

        return result;
    }

    @Override
    public void set(@Nullable @org.jetbrains.annotations.Nullable Object key, @Nullable @org.jetbrains.annotations.Nullable Object value)
    {
        _map.put(key, value);
    }

    @Override
    public int size()
    {
        return _map.size();
    }

    @Override
    @NonNull @NotNull
    public String toString()
    {
        @NotNull CharBuffer result = new CharBuffer();

        result.add('{');

        boolean isFirst = true;

        // Pairs follow HashMap iteration order, which is unspecified, so maps with the same
        // entries may print in different orders.
        for (MapIteratorFromObject iterator = iteratorFromObject(); iterator.next();)
        {
            java.lang.Object key = iterator.getKey();
            java.lang.Object value = iterator.getValue();

            // isFirst suppresses the comma before the first pair, so two entries give
            // {k1:v1,k2:v2} and an empty map gives {}.
            if (isFirst)
            {
                isFirst = false;
            }
            else
            {
                result.add(',');
            }

            result.append(NullableObject.toJSON(key));
            result.add(':');
            result.append(NullableObject.toJSON(value));
        }

        result.add('}');

        return result.toString();
    }

    @Override
    @NonNull @NotNull
    public UntypedList values()
    {
        @NotNull UntypedList result = new UntypedList(size());

        for (java.lang.Object value : _map.values())
        {
            result.add(value);
        }

        return result;
    }

    @Override
    public boolean isMutable()
    {
        return true;
    }
}
