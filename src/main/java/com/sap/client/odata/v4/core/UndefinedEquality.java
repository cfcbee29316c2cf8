/*
 * Equality whose equal ignores its arguments and always throws UndefinedException.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

@SuppressWarnings("CanBeFinal")
@NoInspection
/* package */ class UndefinedEquality extends Equality {

  /* package */ UndefinedEquality() { super(); }

  @Override
  public boolean equal(@Nullable Object a, @Nullable Object b) {
    Ignore.valueOf_any(a);
    Ignore.valueOf_any(b);
    throw new UndefinedException();
  }
}
