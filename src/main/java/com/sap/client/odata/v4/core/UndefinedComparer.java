/*
 * Comparer whose compare ignores its arguments and always throws UndefinedException.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

@SuppressWarnings("CanBeFinal")
@NoInspection
/* package */ class UndefinedComparer extends Comparer {

  /* package */ UndefinedComparer() { super(); }

  @Override
  public int compare(@Nullable Object a, @Nullable Object b) {
    Ignore.valueOf_any(a);
    Ignore.valueOf_any(b);
    throw new UndefinedException();
  }
}
