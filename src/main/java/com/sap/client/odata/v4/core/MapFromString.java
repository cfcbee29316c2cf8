package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 Map implementation specializing in String keys
 */
public class MapFromString extends UntypedMap
{
    /**
     * Keys given to the Object-taking methods are turned into strings by NullableObject.toString
     * first. Two different key objects with the same string form therefore share one entry.
     */
    private HashMap<String, Object> _map;

    public MapFromString(int capacity)
    {
        // A negative capacity is clamped to zero because the HashMap constructor throws
        // IllegalArgumentException for a negative initial capacity.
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
        // The key is converted to its string form, so it deletes whatever entry that form names,
        // whatever the original key type.
        return deleteWithString(NullableObject.toString(key));
    }

    /**
     * Removes the entry for the given {@code key}.
     *
     * <p>In case there was an entry for {@code key}, {@code true} is returned, {@code false} otherwise.
     */
    public boolean deleteWithString(@NonNull @NotNull String key)
    {
        // has is read before removing because HashMap.remove gives null both for an absent key and
        // for a key mapped to null.
        boolean result = has(key);

        _map.remove(key);

        return result;
    }

    @Override
    @Nullable @org.jetbrains.annotations.Nullable
    public Object get(@Nullable @org.jetbrains.annotations.Nullable Object key)
    {
        // The key is converted to its string form before lookup, matching how set stores it.
        return getWithString(NullableObject.toString(key));
    }

    @Override
    @NonNull @NotNull
    public Object getRequired(@Nullable @org.jetbrains.annotations.Nullable Object key)
    {
        return getRequiredWithString(NullableObject.toString(key));
    }

    /**
     * Returns the value for the given {@code key}.
     *
     * <p>
     * Note that this method throws an exception, which aborts the retrieval operation, if no entry
     * can be found for {@code key}. When it is not certain in advance that a key is present, use {@code get}
     * before, which returns {@code null} instead of throwing an exception in case there is no entry or use
     * {@code has} to determine if there is an entry for a key.
     */
    @NonNull @NotNull
    public Object getRequiredWithString(@NonNull @NotNull String key)
    {
        Object result = getWithString(key);

        // A key stored with an explicit null value is reported as missing too.
        if (result == null)
        {
            throw MissingEntryException.withMessage(CharBuffer.join2("Missing required entry for key: ", key));
        }

        return result;
    }

    /**
     * Returns the value for key {@code key}, or {@code null} if there is no entry for {@code key}.
     *
     * <p>
     * Note that an explicit {@code null} value can be stored for a key, so that the returned {@code null}
     * value has to be interpreted as missing value in that case. Use {@code has} to
     * distinguish between a missing value and an explicit {@code null} value.
     */
    @Nullable @org.jetbrains.annotations.Nullable
    public Object getWithString(@NonNull @NotNull String key)
    {
        return _map.get(key);
    }

    @Override
    public boolean has(@Nullable @org.jetbrains.annotations.Nullable Object key)
    {
        return hasWithString(NullableObject.toString(key));
    }

    /**
     Checks whether there is an entry for key {@code key}

     @return       {@code true} if there is an entry for {@code key}, {@code false} otherwise
     */
    public boolean hasWithString(@NonNull @NotNull String key)
    {
        return _map.containsKey(key);
    }

    @Override
    public boolean isEmpty()
    {
        return (size() == 0);
    }

    @NonNull @NotNull
    public MapIteratorFromString iteratorFromString()
    {
        // The iterator walks the live entry set. Structural changes to the map while iterating
        // make it throw ConcurrentModificationException on a best-effort basis.
        return new MapIteratorFromString(_map);
    }

    @Override
    @NonNull @NotNull
    public UntypedList keys()
    {
        @NotNull UntypedList result = new UntypedList(size());

        for (String key : _map.keySet())
        {
            result.add(StringFunction.toAny(key));
        }

        return result;
    }

    @Override
    public void set(@Nullable @org.jetbrains.annotations.Nullable Object key, @Nullable @org.jetbrains.annotations.Nullable Object value)
    {
        // The key is stored under its string form, so later lookups must produce the same string
        // to find it.
        setWithString(NullableObject.toString(key), value);
    }

    /**
     * Sets the value for key {@code key} to {@code value}.
     *
     * <p>
     * If there is already an entry for key {@code key}, the value is replaced, otherwise a new entry is
     * added.
     */
    public void setWithString(@NonNull @NotNull String key, @Nullable @org.jetbrains.annotations.Nullable Object value)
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

        // Keys are copied and sorted case-sensitively, so the output order is fixed and does not
        // depend on HashMap iteration order. This costs a sort plus one lookup per key.
        @NotNull UntypedList keys_result = this.keys();

        keys_result.sortWith(StringComparer.caseSensitive);

        UntypedList keys = keys_result;

        boolean isFirst = true;

        for (int i = 0, length = keys.length(); i < length; ++i)
        {
            Object key = keys.get(i);
            // The key came from keys() and is already a string, so converting it again in get
            // finds the same entry.
            Object value = this.get(key);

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
