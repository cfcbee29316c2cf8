/*
 * Builds the exception that DataFileReader and DataFileWriter throw, either wrapping an I/O
 * failure as its cause or carrying a message. Each public static factory delegates to a private
 * builder, which passes the message and cause to the superclass constructor and then records them
 * again through the inherited setters.
 */
package com.sap.client.odata.v4.file;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.DataStorageException;

import org.jetbrains.annotations.NotNull;

public class FileException extends DataStorageException
{
  /** Create a new exception. */
  public FileException()
  {
  }

  /**
   * Reached from the private builders, where either argument may be null: newWithCause passes a
   * null message, and newWithMessage passes a null cause.
   */
  protected FileException(
    @Nullable
    String message,
    @Nullable
    Throwable cause)
  {
    super(message, cause);
  }

  /** Create a new exception. */
  @NonNull
  @NotNull
  public static FileException withCause(
    @Nullable
    RuntimeException cause)
  {
    return FileException.newWithCause(cause);
  }

  /** Create a new exception. */
  @NonNull
  @NotNull
  public static FileException withCauseAndMessage(
    @Nullable
    RuntimeException cause,
    @NonNull @NotNull
    String message)
  {
    return FileException.newWithCauseAndMessage(cause, message);
  }

  /** Create a new exception. */
  @NonNull
  @NotNull
  public static FileException withMessage(
    @Nullable
    String message)
  {
    return FileException.newWithMessage(message);
  }

  /** Create a new exception. */
  @NonNull
  @NotNull
  private static FileException newWithCause(
    @Nullable
    RuntimeException cause)
  {
    final FileException exception = new FileException(null, cause);

    // The cause is set through the inherited setter as well as through the constructor.
    exception.setCause(cause);

    return exception;
  }

  /** Create a new exception. */
  @NonNull
  @NotNull
  private static FileException newWithCauseAndMessage(
    @Nullable
    RuntimeException cause,
    @Nullable
    String message)
  {
    final FileException exception = new FileException(message, cause);

    exception.setCause(cause);
    exception.setMessage(message);

    return exception;
  }

  /** Create a new exception. */
  @NonNull
  @NotNull
  private static FileException newWithMessage(
    @Nullable
    String message)
  {
    final FileException exception = new FileException(message, null);

    // The message is set through the setter as well as through the constructor, in the same way as
    // newWithCauseAndMessage.
    exception.setMessage(message);

    return exception;
  }
}
