/*
 * Wraps a single QueryFilter as a transform value. The constructor is private, so of is the only
 * way to create one, and getQueryFilter reads the filter through CheckProperty.isDefined.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.core.CheckProperty;

public class FilterTransform extends TransformValue {
  private FilterTransform() {}

  @NonNull
  public QueryFilter getQueryFilter() {
    return CheckProperty.isDefined(this, "queryFilter", queryFilter_);
  }

  @NonNull
  public static FilterTransform of(@NonNull QueryFilter queryFilter) {
    return withQueryFilter(queryFilter);
  }

  @NonNull
  private static FilterTransform withQueryFilter(@NonNull QueryFilter queryFilter) {
    FilterTransform instance = new FilterTransform();
    instance.queryFilter_ = queryFilter;
    return instance;
  }

  @NonNull
  private QueryFilter queryFilter_;
}
