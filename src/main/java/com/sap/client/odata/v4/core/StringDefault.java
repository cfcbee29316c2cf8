/*
 * Null and empty-string substitution helpers, built on ifNull.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings({"unused", "WeakerAccess"})
@NoInspection
public abstract class StringDefault {

  @NoInspection
  @NonNull
  public static String emptyIfNull(@Nullable String value) { return ifNull(value, ""); }

  @NoInspection
  @NonNull
  public static String ifEmpty(@Nullable String value, @NonNull String defaultValue) {
    // Null is folded into "" first, so both null and "" yield defaultValue.
    String workValue = ifNull(value, "");
    return workValue.length() == 0 ? defaultValue : workValue;
  }

  @NoInspection
  @Nullable
  public static String nullIfEmpty(@Nullable String value) {
    // The reverse of ifEmpty: both null and "" yield null, and other strings are returned as they
    // are.
    if (value == null)
      return null;
    return value.length() == 0 ? null : value;
  }

  @NoInspection
  @NonNull
  public static String ifNull(@Nullable String value, @NonNull String defaultValue) {
    return value == null ? defaultValue : value;
  }
}
