/*
 * Defines a fatal exception raised through the static withMessage factory. The private helper
 * passes the message both to the protected constructor and to setMessage.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
  * A version mismatch exception.
  */
public class VersionMismatchException extends FatalException
{
  /**
   * Protected, so only subclasses and this package can supply both a message and a cause directly.
   */
  protected VersionMismatchException(@Nullable final String message, @Nullable final Throwable cause)
  {
    super(message, cause);
  }


  public VersionMismatchException()
  {
  }


  @NonNull
  public static VersionMismatchException withMessage(@NonNull final String message)
  {
    return fromMessage(message);
  }


  @NonNull
  private static VersionMismatchException fromMessage(@Nullable final String message)
  {
    final VersionMismatchException versionMismatchException = new VersionMismatchException(message, null);
    versionMismatchException.setMessage(message);
    return versionMismatchException;
  }
}
