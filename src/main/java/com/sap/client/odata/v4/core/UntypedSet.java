package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;

/**
  * An untyped set.
  * <br>Set items are values of any Object type, and may be null.
  */
public class UntypedSet
{
  public UntypedSet(final int initialCapacity)
  {
    // Clamped because HashSet rejects a negative initial capacity.
    _set = new HashSet<Object>(IntMath.max(0, initialCapacity));
  }


  /**
    * Add a value to a set.
    *
    * @param value - The value to add.
    */
  public void add(@Nullable final Object value)
  {
    // Null is kept as a flag outside the HashSet; has, delete, size and values all check that
    // flag.
    if (value == null) {
      _hasNull = true;
    } else {
      _set.add(value);
    }
  }


  /**
    * Clear a set and reset its length to zero.
    */
  public void clear()
  {
    _hasNull = false;
    _set.clear();
  }


  /**
    * Copy all values in this set to a list.
    *
    * @param target - The list to append the values to.
    */
  public void copyValuesTo(@NonNull final UntypedList target)
  {
    final UntypedList list = values();

    // Appends to the target without clearing it first.
    target.addAll(list);
  }


  /**
    * Delete a value from a set.
    *
    * @param value - The value to delete.
    * @return True if the value was removed; always true for a null value.
    */
  public boolean delete(@Nullable final Object value)
  {
    if (value == null) {
      _hasNull = false;
      // Returns true even when no null was present.
      return true;
    } else {
      return _set.remove(value);
    }
  }


  /**
    * Test if a set has a value.
    *
    * @param value - The value to test for.
    * @return  True if the value is in the set.
    */
  public boolean has(@Nullable final Object value)
  {
    if (value == null) {
      return _hasNull;
    } else {
      return _set.contains(value);
    }
  }


  /**
    * Test if a set is empty.
    *
    * @return True if the value is an empty set.
    *   <br>False is returned, if one or more values are contained in the presented set.
    */
  public boolean isEmpty()
  {
    return size() == 0;
  }


  public boolean isMutable()
  {
    return true;
  }


  /**
    * Retrieve the number of values in a set.
    *
    * @return The number of values.
    */
  public int size()
  {
    // The null counts as one element; for example, {a, b} plus null gives 3.
    return _set.size() + (_hasNull ? 1 : 0);
  }


  @NonNull
  public String toString()
  {
    final UntypedList array = values();

    return array.toString();
  }


  /**
    * Get a list containing all the values in a set.
    *
    * @return A new list containing the values.
    */
  @NonNull
  public UntypedList values()
  {
    final UntypedList array = new UntypedList(size());

    // If null is present, it always comes first; the other values follow HashSet iteration order,
    // which is unspecified.
    if (_hasNull) {
      array.add(null);
    }

    for (Object value : _set) {
      array.add(value);
    }

    return array;
  }


  private boolean _hasNull = false;

  private HashSet<Object> _set;
}
