package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

/**
 * An exception indicating that the current request was cancelled.
 */
public class RequestCancelledException extends DataException {
  /**
   * Lets subclasses pass a message and cause. The public constructor has neither.
   */
  protected RequestCancelledException(@Nullable String msg, @Nullable Throwable cause) { super(msg, cause); }

  public RequestCancelledException() { }
}
