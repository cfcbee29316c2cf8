/*
 * Defines a fatal exception type built either from a runtime-exception cause or from a message.
 * Two public factories each delegate to a private helper. The helper passes its argument to the
 * protected constructor and then again to setCause or setMessage.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UnexpectedException extends FatalException
{
  protected UnexpectedException(@Nullable final String message, @Nullable final Throwable cause)
  {
    super(message, cause);
  }


  public UnexpectedException()
  {
  }


  /**
   * Only RuntimeException causes are accepted, so a checked throwable cannot be wrapped through
   * this factory.
   */
  @NonNull
  public static UnexpectedException withCause(@NonNull final RuntimeException cause)
  {
    return fromCause(cause);
  }


  @NonNull
  public static UnexpectedException withMessage(@NonNull final String message)
  {
    return fromMessage(message);
  }


  @NonNull
  private static UnexpectedException fromCause(@Nullable final RuntimeException cause)
  {
    // The message is left null when only a cause is wrapped.
    final UnexpectedException unexpectedException = new UnexpectedException(null, cause);
    unexpectedException.setCause(cause);
    return unexpectedException;
  }


  @NonNull
  private static UnexpectedException fromMessage(@Nullable final String message)
  {
    final UnexpectedException unexpectedException = new UnexpectedException(message, null);
    unexpectedException.setMessage(message);
    return unexpectedException;
  }
}
