/*
 * The schema-parsing exception, built through static factories that attach a message, a cause, or
 * the XmlElement where the problem was found. Each public factory delegates to a private builder.
 * The builder passes message and cause to the superclass constructor and also records them again
 * through setMessage and setCause. cannotFetch and unknownSchema produce fixed-prefix messages
 * about a schema name.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.DataSchemaException;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.xml.XmlElement;

@SuppressWarnings("WeakerAccess")
public class CsdlException extends DataSchemaException {
  protected CsdlException(@Nullable String message, @Nullable Throwable cause) {
    super(message, cause);
  }

  public CsdlException() {}

  @NonNull
  public static CsdlException cannotFetch(@NonNull String schemaName) {
    // Produces a message such as "Cannot fetch: Sales" for the schema name "Sales".
    return withMessage(CharBuffer.join2("Cannot fetch: ", schemaName));
  }

  @Nullable
  public XmlElement getElement() {
    return element_;
  }

  public void setElement(@Nullable XmlElement element) {
    element_ = element;
  }

  @NonNull
  public static CsdlException unknownSchema(@NonNull String schemaName) {
    return withMessage(CharBuffer.join2("Unknown schema: ", schemaName));
  }

  @NonNull
  public static CsdlException withCause(@Nullable RuntimeException cause) {
    // The resulting exception carries no message of its own, only the cause.
    return newWithCause(cause);
  }

  @NonNull
  public static CsdlException withCauseAndMessage(
      @Nullable RuntimeException cause, @Nullable String message) {
    return newWithCauseAndMessage(cause, message);
  }

  @NonNull
  public static CsdlException withElement(@NonNull XmlElement element, @NonNull String message) {
    return newWithElement(message, element);
  }

  @NonNull
  public static CsdlException withMessage(@Nullable String message) {
    return newWithMessage(message);
  }

  @NonNull
  private static CsdlException newWithCause(@Nullable RuntimeException cause) {
    CsdlException result = new CsdlException(null, cause);
    // The cause is stored both through the constructor and through setCause.
    result.setCause(cause);
    return result;
  }

  @NonNull
  private static CsdlException newWithCauseAndMessage(@Nullable RuntimeException cause, @Nullable String message) {
    CsdlException result = new CsdlException(message, cause);
    result.setCause(cause);
    result.setMessage(message);
    return result;
  }

  @NonNull
  private static CsdlException newWithElement(@Nullable String message, @Nullable XmlElement element) {
    // No cause is attached. Only the message and the offending element are recorded.
    CsdlException result = new CsdlException(message, null);
    result.setMessage(message);
    result.setElement(element);
    return result;
  }

  @NonNull
  private static CsdlException newWithMessage(@Nullable String message) {
    CsdlException result = new CsdlException(message, null);
    result.setMessage(message);
    return result;
  }

  /**
   * Null unless the exception was created through withElement or setElement was called.
   */
  @Nullable
  private XmlElement element_;
}
