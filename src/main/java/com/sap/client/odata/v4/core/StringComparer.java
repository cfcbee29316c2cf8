/*
 * Comparer over the text forms of its arguments, with shared case-sensitive and case-insensitive
 * instances.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@NoInspection
public class StringComparer extends Comparer {

  @NoInspection
  @NonNull
  public static final Comparer caseSensitive = new StringComparer();

  @NoInspection
  @NonNull
  public static final Comparer caseInsensitive = new StringComparerIgnoreCase();

  @NoInspection
  @Override
  public int compare(@Nullable Object a, @Nullable Object b) {
    // Arguments need not be strings: each goes through NullableObject.toString, and the results
    // are ordered by String.compareTo.
    return StringOperator.compare(NullableObject.toString(a), NullableObject.toString(b));
  }
}
