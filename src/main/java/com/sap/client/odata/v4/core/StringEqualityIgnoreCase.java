/*
 * Equality that compares the text forms of two objects case-insensitively, through
 * StringOperator.equalIgnoreCase.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

@SuppressWarnings("CanBeFinal")
@NoInspection
/* package */ class StringEqualityIgnoreCase extends Equality {

  /* package */ StringEqualityIgnoreCase() {
    super();
  }

  @Override
  public boolean equal(@Nullable Object a, @Nullable Object b) {
    return StringOperator.equalIgnoreCase(NullableObject.toString(a), NullableObject.toString(b));
  }
}
