/*
 * Reads a named setting from the process environment, falling back to a JVM system property of the
 * same name and then to a default.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

@NoInspection
public abstract class SystemEnvironment {

  @NoInspection
  public static boolean getBoolean(@NonNull String name) { return getBoolean(name, false); }

  @NoInspection
  public static boolean getBoolean(@NonNull String name, boolean defaultValue) {
    // Only an exact lowercase "true" counts, e.g. "TRUE" or "1" gives false. When the name is
    // unset, defaultValue decides.
    return StringOperator.equal(getString(name, defaultValue ? "true" : "false"), "true");
  }

  @SuppressWarnings("WeakerAccess")
  @NoInspection
  @NonNull
  public static String getString(@NonNull String name) { return getString(name, ""); }

  @SuppressWarnings("WeakerAccess")
  @NoInspection
  @NonNull
  public static String getString
    (@NonNull String name,
     @NonNull String defaultValue) {
    String value = System.getenv(name);
    // An environment variable wins over a system property of the same name, even when it is set to
    // an empty string.
    if (value == null)
      value = System.getProperty(name);
    return StringDefault.ifNull(value, defaultValue);
  }
}
