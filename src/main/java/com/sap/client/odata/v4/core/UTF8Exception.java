/*
 * Exception raised when UTF-8 encoding or decoding fails; the two factories build it with a fixed
 * message and no cause.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings("CanBeFinal")
public class UTF8Exception extends ExceptionBase {

  protected UTF8Exception(@Nullable String message, @Nullable Throwable innerException) {
    super(message, innerException);
  }

  public UTF8Exception() { }

  @NoInspection
  @NonNull
  public static UTF8Exception cannotDecode() {
    return _new1
      ("Cannot decode binary UTF-8 format to string. Some content must be invalid for UTF-8.");
  }

  @NoInspection
  @NonNull
  public static UTF8Exception cannotEncode() {
    return _new1
      ("Cannot encode string to UTF-8 binary format. Some content must be invalid for UTF-8.");
  }

  @NoInspection
  @NonNull
  private static UTF8Exception _new1(@Nullable String message) {
    UTF8Exception result = new UTF8Exception(message, null);
    // The message is passed to the constructor and is also set again through setMessage.
    result.setMessage(message);
    return result;
  }
}
