/*
 * Package-private exception type over ExceptionBase, with a no-argument constructor and a
 * protected one taking a message and a cause.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.Nullable;

@SuppressWarnings("CanBeFinal")
/* package */ class StackDumpException extends ExceptionBase {

  protected StackDumpException(@Nullable String message, @Nullable Throwable innerException) {
    super(message, innerException);
  }

  public StackDumpException() { }
}
