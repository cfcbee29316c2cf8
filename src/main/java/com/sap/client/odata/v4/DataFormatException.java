/*
 * Declares an abstract DataException subtype that adds nothing but constructors passing the
 * message and cause through to DataException.
 */
package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

/*----------------------------------------------------------------------------------------*/
public abstract class DataFormatException extends DataException
  {
  /*--------------------------------------------------------------------------------------*/
  public DataFormatException() {}

  /*--------------------------------------------------------------------------------------*/
  protected DataFormatException(
    @Nullable String message, @Nullable Throwable cause)
    {
    super(message, cause);
    }
  }
