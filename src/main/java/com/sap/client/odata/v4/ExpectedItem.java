/*
 * A mutable holder that pairs a required entity set with an optional derived structure type, both
 * filled in through setters after construction.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;

public class ExpectedItem {
  @Nullable
  public StructureType getDerivedType() {
    return derivedType_;
  }

  @NonNull
  public EntitySet getEntitySet() {
    // The entity set has no default value, so it is read through CheckProperty.isDefined, while
    // the derived type may simply be null.
    return CheckProperty.isDefined(this, "entitySet", entitySet_);
  }

  public void setDerivedType(@Nullable StructureType derivedType) {
    derivedType_ = derivedType;
  }

  public void setEntitySet(@NonNull EntitySet entitySet) {
    entitySet_ = entitySet;
  }

  @Nullable
  private StructureType derivedType_;
  @NonNull
  private EntitySet entitySet_;
}
