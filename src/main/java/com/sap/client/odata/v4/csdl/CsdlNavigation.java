/*
 * A NavigationProperty that also carries three strings — relName, fromRole and toRole — each
 * defaulting to an empty string and changed only through its setter. Nothing in this class checks
 * or links them to one another.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.NavigationProperty;

@SuppressWarnings("WeakerAccess")
class CsdlNavigation extends NavigationProperty {
  @NonNull
  public String getFromRole() {
    return fromRole_;
  }

  @NonNull
  public String getRelName() {
    return relName_;
  }

  @NonNull
  public String getToRole() {
    return toRole_;
  }

  public void setFromRole(@NonNull String fromRole) {
    fromRole_ = fromRole;
  }

  public void setRelName(@NonNull String relName) {
    relName_ = relName;
  }

  public void setToRole(@NonNull String toRole) {
    toRole_ = toRole;
  }

  @NonNull
  private String relName_ = "";
  @NonNull
  private String fromRole_ = "";
  @NonNull
  private String toRole_ = "";
}
