package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

/**
A set which contains only unique string values.

@see SetBase
*/
public class StringSet
    extends SetBase
{
    // @constructors
    public StringSet()
    {
        // With no capacity given, the set starts with room for 16 strings.
        this(16);
    }

    /**
    Creates an empty set.

    @param capacity Initial capacity for the set.

    @see empty for an empty static set
    */
    public StringSet(final int capacity)
    {
        super(capacity);
    }

    // @members
    /**
    Adds a string to the set.
    */
    public void add(final @NonNull String data)
    {
        // Strings are stored wrapped. Uniqueness depends on StringValue.equals and hashCode, which
        // both use the wrapped string.
        this.getUntypedSet().add(StringValue.of(data));
    }

    /**
    Adds a string to the set and returns the set.
    */
    public @NonNull StringSet addThis(final @NonNull String data)
    {
        this.add(data);
        return this;
    }

    /**
    Removes a string from the set. Returns whether the string was
    removed.
    */
    public boolean delete(final @NonNull String data)
    {
        // A new wrapper is created for the lookup, so the match is by string content, not by
        // object identity.
        return this.getUntypedSet().delete(StringValue.of(data));
    }

    /**
    Checks whether the set includes a string.
    */
    public boolean has(final @NonNull String data)
    {
        return this.getUntypedSet().has(StringValue.of(data));
    }

    /**
    Returns the strings of the set as a sorted string list.

    @see values
    */
    public @NonNull StringList sortedValues()
    {
        // values() returns a new list, so sorting it leaves the set unchanged.
        final StringList result = this.values();
        result.sort();
        return result;
    }

    /**
    Collects all strings of the set and returns them as a string list.

    @see sortedValues
    */
    public @NonNull StringList values()
    {
        final StringList result = new StringList(this.size());
        this.getUntypedSet().copyValuesTo(result.getUntypedList());
        return result;
    }

    // @properties / Static
    /** An empty string set. */
    public static final @NonNull StringSet empty = new StringSet(Integer.MIN_VALUE);
}
