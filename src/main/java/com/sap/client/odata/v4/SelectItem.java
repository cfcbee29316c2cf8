package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.UndefinedException;

/** Represents an item of the select list. */
public class SelectItem {
  /** Gets the path to select. */
  @NonNull
  public DataPath getPath() {
    // path_ has no initializer. It is set by setPath, either directly or through of.
    return CheckProperty.isDefined(this, "path", this.path_);
  }

  /** Gets whether the path should not be included in the response payload. */
  public boolean isHidden() { return this.isHidden_; }

  /** Gets whether the property should be returned inline */
  boolean isInline() { return isInline_; }

  /** Gets whether the property should be returned streamed. */
  boolean isStream() { return isStream_; }

  /** Creates a select item for the given property path. */
  @NonNull
  public static SelectItem of(@NonNull PropertyPath path) {
    return SelectItem._new1(path.toPath());
  }

  /** Sets whether the path should not be included in the response payload. */
  public void setHidden(boolean v) { isHidden_ = v; }

  /** Sets whether the property should be returned inline */
  void setInline(boolean v) { isInline_ = v; }

  /** Sets the path to select. */
  public void setPath(@NonNull DataPath v) { path_ = v; }

  /** Sets whether the property should be returned streamed. */
  void setStream(boolean v) { isStream_ = v; }

  /** Converts the select item to a structural property of the return type. */
  @Nullable
  public Property toProperty() {
    DataPath path = this.getPath();
    // Only a path with no parent maps to a property. For a nested path this returns null, so
    // forProperty never matches it.
    return path.getParentPath() == null ? path.getDefinedProperty() : null;
  }

  /** Converts the select item to a structural property of the return type. */
  @NonNull
  public Property toRequiredProperty() {
    Property  v = this.toProperty();
    // Reached for nested paths, where toProperty yields null.
    if (v == null) throw UndefinedException.withMessage(CharBuffer.join2("Select item does not reference a simple property path: ", ObjectFunction.toString(this)));
    return v;
  }

  /** Customizes the representation as a JSON string. */
  @NonNull
  @Override
  public String toString() {
    AnyMap json = new AnyMap();
    // Only the type and path are written. The hidden, inline and stream flags do not appear.
    json.set("@type", StringValue.of("SelectItem"));
    json.set("path", StringValue.of(this.getPath().toString()));
    return json.toString();
  }

  @NonNull
  private static SelectItem _new1(@NonNull DataPath path_) {
    // New items start with hidden, inline and stream all false.
    SelectItem newObj = new SelectItem();
    newObj.setPath(path_);
    return newObj;
  }

  @NonNull
  private DataPath path_;
  private boolean isHidden_ = false;
  private boolean isInline_ = false;
  private boolean isStream_ = false;
}
