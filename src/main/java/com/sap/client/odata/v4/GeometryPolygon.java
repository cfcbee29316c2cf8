/*
 * Represents a geometry polygon: its spatial reference code is held in GeometryValue and its rings
 * are held as PolygonCoordinates. parse reads GeoJSON by passing the polygon type to
 * GeometryValue.parseAny and casting the result. parseWKT reads well-known text by first stripping
 * an SRID prefix and then parsing the remaining coordinate text. formatWKT reverses this by
 * joining the optional SRID prefix with the coordinates' own text.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.MutableInt;

public
class GeometryPolygon extends GeometryValue {
  @Nullable public
  static GeometryPolygon castOptional(@Nullable DataValue arg) {
    return Any_asNullable_data_GeometryPolygon.cast(arg);
  }

  @NonNull public
  static GeometryPolygon castRequired(@Nullable DataValue arg) {
    return Any_as_data_GeometryPolygon.cast(arg);
  }

  @Override @NonNull public
  String formatWKT() {
    return formatWKT(false);
  }

  @Override @NonNull public
  String formatWKT(boolean skipSRID) {
    // skipSRID is passed to WellKnownText.optionalSRID, so only the SRID prefix can be left out;
    // the coordinate text is always appended.
    return CharBuffer.join2(WellKnownText.optionalSRID(getSrsCode(), skipSRID),getCoordinates().formatWKT());
  }

  @NonNull public
  PolygonCoordinates getCoordinates() {
    return CheckProperty.isDefined(this, "coordinates", coordinates_);
  }

  @Override @NonNull public
  DataType getDataType() {
    return BasicType.GEOMETRY_POLYGON;
  }

  @NonNull public
  static GeometryPolygon parse(@NonNull String str) {
    return Any_as_data_GeometryPolygon.cast(GeometryValue.parseAny(str,BasicType.GEOMETRY_POLYGON));
  }

  @NonNull public
  static GeometryPolygon parseWKT(@NonNull String str) {
    return parseWKT(str, false);
  }

  @NonNull public
  static GeometryPolygon parseWKT(@NonNull String str, boolean optionalSRID) {
    MutableInt srsCode = new MutableInt();
    // The code starts at 0, so text without an SRID prefix yields a polygon with code 0.
    // afterParsingSRID returns the text that follows the prefix.
    srsCode.setValue(0);
    str = WellKnownText.afterParsingSRID(str, srsCode, optionalSRID);
    return new GeometryPolygon(srsCode.getValue(),  PolygonCoordinates.parseWKT(str));
  }

  public
  void setCoordinates(@NonNull PolygonCoordinates coordinates) {
    coordinates_ = coordinates;
  }

  @NonNull private
  PolygonCoordinates coordinates_;

  public
  GeometryPolygon() {
  }

  private
  GeometryPolygon(int srsCode, @NonNull PolygonCoordinates coordinates) {
    setSrsCode(srsCode);
    setCoordinates(coordinates);
  }
}
