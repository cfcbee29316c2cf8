/*
 * Declares the operations of a key-value map whose keys and values may be any object or null, and
 * leaves storage to subclasses. Only isEmpty is implemented here, and it is derived from size.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
  * An untyped map.
  */
public abstract class UntypedMap
{
  public abstract void clear();


  public abstract void copyKeysTo(@NonNull UntypedList target);


  public abstract void copyValuesTo(@NonNull UntypedList target);


  public abstract boolean delete(@Nullable Object key);


  @Nullable
  public abstract Object get(@Nullable Object key);


  /**
   * Unlike get, this is declared to return a non-null result for the key.
   */
  @NonNull
  public abstract Object getRequired(@Nullable Object key);


  public abstract boolean has(@Nullable Object key);


  /**
   * Returns true exactly when the subclass's size reports zero.
   */
  public boolean isEmpty()
  {
    return size() == 0;
  }


  public abstract boolean isMutable();


  @NonNull
  public abstract UntypedList keys();


  public abstract void set(@Nullable Object key, @Nullable Object value);


  public abstract int size();


  @NonNull
  public abstract String toString();


  @NonNull
  public abstract UntypedList values();
}
