/*
 * Holds one error reported by a service: a required code and message, an optional target, inner
 * details and language, and nested ErrorResponse details, each exposed through a plain getter and
 * setter.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class ErrorResponse {
  @NonNull @NotNull private String code_;
  @NonNull @NotNull private String message_;
  @Nullable @org.jetbrains.annotations.Nullable private String target_;
  /**
   * Nested errors of the same type, so details can form a tree of ErrorResponse objects.
   */
  @NonNull @NotNull private ErrorResponseList details_;
  @Nullable @org.jetbrains.annotations.Nullable private String innerDetails_;
  @Nullable @org.jetbrains.annotations.Nullable private String language_;

  @NonNull @NotNull
  public String getCode() {
    return code_;
  }

  @NonNull @NotNull
  public ErrorResponseList getDetails() {
    return details_;
  }

  @Nullable @org.jetbrains.annotations.Nullable
  public String getInnerDetails() {
    return innerDetails_;
  }

  @Nullable @org.jetbrains.annotations.Nullable
  public String getLanguage() {
    return language_;
  }

  @NonNull @NotNull
  public String getMessage() {
    return message_;
  }

  @Nullable @org.jetbrains.annotations.Nullable
  public String getTarget() {
    return target_;
  }

  public void setCode(@NonNull @NotNull String newValue) {
    code_ = newValue;
  }

  public void setDetails(@NonNull @NotNull ErrorResponseList newValue) {
    details_ = newValue;
  }

  public void setInnerDetails(@Nullable @org.jetbrains.annotations.Nullable String newValue) {
    innerDetails_ = newValue;
  }

  public void setLanguage(@Nullable @org.jetbrains.annotations.Nullable String newValue) {
    language_ = newValue;
  }

  public void setMessage(@NonNull @NotNull String newValue) {
    message_ = newValue;
  }

  public void setTarget(@Nullable @org.jetbrains.annotations.Nullable String newValue) {
    target_ = newValue;
  }

  /**
   * Code and message start as "" and details as a new empty list, so their getters return non-null
   * values before any setter runs; target, inner details and language start as null.
   */
  public ErrorResponse() {
    code_ = "";
    message_ = "";
    details_ = new ErrorResponseList();
  }
}
