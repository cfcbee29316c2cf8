/*
 * Defines a fatal exception signalled through the static withMessage factory. Its private helper
 * hands the message to the protected constructor and then to setMessage.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
  * A usage exception.
  */
public class UsageException extends FatalException
{
  protected UsageException(@Nullable final String message, @Nullable final Throwable cause)
  {
    super(message, cause);
  }


  /**
   * Sets neither a message nor a cause.
   */
  public UsageException()
  {
  }


  @NonNull
  public static UsageException withMessage(@NonNull final String message)
  {
    return fromMessage(message);
  }


  @NonNull
  private static UsageException fromMessage(@Nullable final String message)
  {
    final UsageException usageException = new UsageException(message, null);
    usageException.setMessage(message);
    return usageException;
  }
}
