/*
 * Abstract base declaring getters and setters for a spatial reference code and name, which
 * GeometryValue implements.
 */
package com.sap.client.odata.v4;

import androidx.annotation.Nullable;

/** ABC to be implemented by descendants
 */
abstract public
class GeospatialValue extends DataValue {
  public abstract
  int getSrsCode();

  @Nullable public abstract
  String getSrsName();

  public abstract
  void setSrsCode(int srsCode);

  public abstract
  void setSrsName(@Nullable String srsName);
}
