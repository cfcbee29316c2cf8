/*
 * Defines a fatal exception type that callers build through the static withMessage factory, which
 * hands the message to the protected constructor and then passes it again to setMessage.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
  * An undefined exception.
  */
public class UndefinedException extends FatalException
{
  protected UndefinedException(@Nullable final String message, @Nullable final Throwable cause)
  {
    super(message, cause);
  }


  /**
   * Public no-argument constructor that sets neither a message nor a cause here.
   */
  public UndefinedException()
  {
  }


  @NonNull
  public static UndefinedException withMessage(@NonNull final String message)
  {
    return fromMessage(message);
  }


  @NonNull
  private static UndefinedException fromMessage(@Nullable final String message)
  {
    final UndefinedException undefinedException = new UndefinedException(message, null);
    undefinedException.setMessage(message);
    return undefinedException;
  }
}
