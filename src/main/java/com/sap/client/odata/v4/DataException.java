/*
 * Serves as the base for data exceptions, carrying a safeMessage flag that is false by default
 * beside the message and cause handed to ExceptionBase. safe() sets the flag and returns the same
 * exception, so it can be marked inline, as in throw e.safe().
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.ExceptionBase;

import org.jetbrains.annotations.NotNull;

/*----------------------------------------------------------------------------------------*/
public abstract class DataException extends ExceptionBase
  {
  /**
   * Changed only through setSafeMessage or safe().
   */
  private boolean safeMessage_ = false;

  /*--------------------------------------------------------------------------------------*/
  public DataException() {}

  /*--------------------------------------------------------------------------------------*/
  protected DataException(@Nullable String message, @Nullable Throwable cause)
    {
    super(message, cause);
    }

  /*--------------------------------------------------------------------------------------*/
  public boolean getSafeMessage()
    {
    return safeMessage_;
    }

  /*--------------------------------------------------------------------------------------*/
  @NonNull @NotNull
  public DataException safe() // marks the message as safe
    {
    setSafeMessage(true);
    return this;
    }

  /*--------------------------------------------------------------------------------------*/
  public void setSafeMessage(boolean value)
    {
    safeMessage_ = value;
    }
  }
