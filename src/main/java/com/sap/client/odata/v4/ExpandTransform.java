/*
 * Builds expand transform values, each a property path plus at most one nested expand or one
 * filter. The constructor is private, so instances come only from the three public factories. Each
 * factory passes its arguments to a private builder that sets the path and, at most, one of the
 * two optional parts, so no instance made here carries both. No setters exist, so the fields are
 * fixed once a builder returns.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;

public class ExpandTransform extends TransformValue {
  private ExpandTransform() {}

  @NonNull
  public static ExpandTransform create(@NonNull PropertyPath propertyPath) {
    return withPath(propertyPath);
  }

  @Nullable
  public ExpandTransform getExpandItem() {
    return expandItem_;
  }

  @Nullable
  public FilterTransform getFilter() {
    return filter_;
  }

  @NonNull
  public PropertyPath getPropertyPath() {
    // Unlike the two nullable getters, the path is read through CheckProperty.isDefined with its
    // property name rather than returned directly.
    return CheckProperty.isDefined(this, "propertyPath", propertyPath_);
  }

  @NonNull
  public static ExpandTransform withExpand(@NonNull PropertyPath propertyPath, @NonNull ExpandTransform expandItem) {
    return withPathAndExpand(propertyPath, expandItem);
  }

  @NonNull
  public static ExpandTransform withFilter(@NonNull PropertyPath propertyPath, @NonNull FilterTransform filter) {
    return withPathAndFilter(propertyPath, filter);
  }

  @NonNull
  private static ExpandTransform withPath(@NonNull PropertyPath propertyPath) {
    ExpandTransform instance = new ExpandTransform();
    instance.propertyPath_ = propertyPath;
    return instance;
  }

  @NonNull
  private static ExpandTransform withPathAndExpand(@NonNull PropertyPath propertyPath, @Nullable ExpandTransform expandItem) {
    ExpandTransform instance = new ExpandTransform();
    instance.propertyPath_ = propertyPath;
    // Only the expand slot is filled here, so getFilter on this instance returns null.
    instance.expandItem_ = expandItem;
    return instance;
  }

  @NonNull
  private static ExpandTransform withPathAndFilter(@NonNull PropertyPath propertyPath, @Nullable FilterTransform filter) {
    ExpandTransform instance = new ExpandTransform();
    instance.propertyPath_ = propertyPath;
    // Only the filter slot is filled here, so getExpandItem on this instance returns null.
    instance.filter_ = filter;
    return instance;
  }

  @Nullable
  private ExpandTransform expandItem_;
  @Nullable
  private FilterTransform filter_;
  @NonNull
  private PropertyPath propertyPath_;
}
