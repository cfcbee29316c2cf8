/*
 * Comparer that orders the text forms of two objects after lowercasing both; it is reached through
 * StringComparer.caseInsensitive.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

@SuppressWarnings("CanBeFinal")
@NoInspection
/* package */ class StringComparerIgnoreCase extends Comparer {

  /* package */ StringComparerIgnoreCase() {
    super();
  }

  @Override
  public int compare(@Nullable Object a, @Nullable Object b) {
    return StringOperator.compareIgnoreCase(NullableObject.toString(a), NullableObject.toString(b));
  }
}
