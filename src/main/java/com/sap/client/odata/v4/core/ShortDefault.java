/*
 * Unwraps a nullable Short, substituting a caller-given default, or zero in zeroIfNull, when the
 * value is null.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

@SuppressWarnings("unused")
@NoInspection
public abstract class ShortDefault {

  @NoInspection
  public static short ifNull(@Nullable Short value, short defaultValue) {
    if (value == null)
      return defaultValue;
    return NullableShort.getValue(value);
  }

  @NoInspection
  public static short zeroIfNull(@Nullable Short value) { return ifNull(value, (short)0); }
}
