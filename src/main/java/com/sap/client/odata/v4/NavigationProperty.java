/*
 * Holds the metadata of an association property in plain fields. Each overridden getter returns
 * whatever its matching setter last stored, with no checks or derived values, so the setters may
 * be called in any order.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/** Metadata of an OData entity property representing an association (from one "row" to others).  */
public class NavigationProperty extends Property
{
  private @Nullable
  @org.jetbrains.annotations.Nullable String _pp;
  private boolean _ct = false;
  private int _fk = 0;
  private int _od = 0;
  /**
   * Starts as the shared StringMap.empty rather than null, so getReferentialConstraints returns a
   * map even before any setter call.
   */
  private @NonNull
  @NotNull StringMap _rc = StringMap.empty;

  @Override
  public boolean getContainsTarget() {
    return _ct;
  }

  @Override
  public int getOnDeleteAction() {
    return _od;
  }

  @Override
  public @Nullable
  @org.jetbrains.annotations.Nullable String getPartnerPath() {
    return _pp;
  }

  @Override
  public @NonNull
  @NotNull StringMap getReferentialConstraints() {
    return _rc;
  }

  /**
   * Returns the int last passed to setForeignKeys, or 0 if it was never called.
   */
  @Override
  public int hasForeignKeys() {
    return _fk;
  }

  @Override
  public void setContainsTarget(boolean containsTarget) {
    _ct = containsTarget;
  }

  @Override
  public void setOnDeleteAction(int onDeleteAction) {
    _od = onDeleteAction;
  }

  @Override
  public void setPartnerPath(@Nullable @org.jetbrains.annotations.Nullable String partnerPath) {
    _pp = partnerPath;
  }

  @Override
  public void setReferentialConstraints(@NonNull @NotNull StringMap referentialConstraints) {
    _rc = referentialConstraints;
  }

  @Override
  public void setForeignKeys(int foreignKeys) {
    _fk = foreignKeys;
  }

}
