/*
 * Untyped per-thread slot wrapping java.lang.ThreadLocal.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

@NoInspection
public class ThreadLocal {

  @NoInspection
  public ThreadLocal() { }

  @NoInspection
  @Nullable
  public Object get() { return _value.get(); }

  @NoInspection
  public void set(@Nullable Object value) { _value.set(value); }

  /**
   * Each thread sees only its own value, which is null until that thread calls set.
   */
  private final java.lang.ThreadLocal<Object> _value = new java.lang.ThreadLocal<>();
}
