/*
 * Exposes a shared case-insensitive Equality instance for strings.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

@NoInspection
public abstract class StringEquality {

  @NoInspection
  @NonNull
  public static final Equality ignoreCase = new StringEqualityIgnoreCase();
}
