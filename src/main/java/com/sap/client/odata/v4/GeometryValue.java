/*
 * Base for geometry values. It holds the SRS code and name that subtypes share, and it parses
 * values from GeoJSON or well-known text. parseAnyWKT normalises the text and reads the SRID once.
 * It then picks the subtype parser from the leading keyword and sets the parsed SRID on the
 * result. The with* factories build PointCoordinates and wrap them in a new GeometryPoint.
 * toString renders the value as GeoJSON.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.MutableInt;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UsageException;
import com.sap.client.odata.v4.json.GeoJson;

/** ABC to be implemented by descendants
 */
abstract public
class GeometryValue extends GeospatialValue {
  public static final int DEFAULT_SRID = 0;

  @Nullable public
  static GeometryValue castOptional(@Nullable DataValue arg) {
    return Any_asNullable_data_GeometryValue.cast(arg);
  }

  @NonNull public
  static GeometryValue castRequired(@Nullable Object arg) {
    return Any_as_data_GeometryValue.cast(arg);
  }

  @NonNull public abstract
  String formatWKT(boolean skipSRID);

  @NonNull public
  String formatWKT() {
    return formatWKT(false);
  }

  @Override public
  int getSrsCode() {
    return _srsCode;
  }

  /**
   * Stays DEFAULT_SRID (0) until setSrsCode or a parser assigns a code.
   */
  private
  int _srsCode = DEFAULT_SRID;

  @Override @Nullable public
  String getSrsName() {
    return _srsName;
  }

  @Nullable private
  String _srsName = null;

  @NonNull public static
  GeometryValue parseAny(@NonNull String str, @NonNull DataType type) {
    // Only geometry types are parsed. Any other type raises a UsageException whose message names
    // the type.
    if (type.isGeometry()) {
      return GeometryValue.castRequired(GeoJson.parse(str, type));
    }
    throw UsageException.withMessage(CharBuffer.join3("Expected Geometry type, found ",type.getName(),"."));
  }

  @NonNull public static
  GeometryValue parseAnyWKT(@NonNull String str) {
    return parseAnyWKT(str, false);
  }

  @NonNull public static
  GeometryValue parseAnyWKT(@NonNull String str, boolean optionalSRID) {
    String original = str;
    // Upper-casing makes keyword matching case-insensitive, so "polygon(...)" matches "POLYGON".
    // The untouched text is kept in original for the error message.
    str = StringFunction.toUpperCase(str);
    str = StringFunction.trim(str);
    MutableInt srsCode = new MutableInt();
    srsCode.setValue(DEFAULT_SRID);
    str = WellKnownText.afterParsingSRID(str, srsCode, optionalSRID);
    GeometryValue v;
    // Each keyword is tested with startsWith. "MULTIPOINT" does not begin with "POINT", so the
    // order of these tests does not misroute multi types. Both "COLLECTION" and
    // "GEOMETRYCOLLECTION" are handed to GeometryCollection.
    if (StringFunction.startsWith(str,"POINT")) {
      v = GeometryPoint.parseWKT(str, false);
    } else if (StringFunction.startsWith(str,"MULTIPOINT")) {
      v = GeometryMultiPoint.parseWKT(str, false);
    } else if (StringFunction.startsWith(str,"LINESTRING")) {
      v = GeometryLineString.parseWKT(str, false);
    } else if (StringFunction.startsWith(str,"MULTILINESTRING")) {
      v = GeometryMultiLineString.parseWKT(str, false);
    } else if (StringFunction.startsWith(str,"POLYGON")) {
      v = GeometryPolygon.parseWKT(str, false);
    } else if (StringFunction.startsWith(str,"MULTIPOLYGON")) {
      v = GeometryMultiPolygon.parseWKT(str, false);
    } else if (StringFunction.startsWith(str, "COLLECTION") || StringFunction.startsWith(str, "GEOMETRYCOLLECTION")) {
      v = GeometryCollection.parseWKT(str, false);
    } else {
      throw WellKnownTextException.withMessage(CharBuffer.join2("Invalid geometry well-known text: ",original));
    }
    // The SRID read above replaces whatever code the subtype parser assigned.
    GeometryValue gv = NullableObject.getValue(v);
    gv.setSrsCode(srsCode.getValue());
    return gv;
  }

  @Override public
  void setSrsCode(int srsCode) {
    _srsCode = srsCode;
  }

  @Override public
  void setSrsName(@Nullable String srsName) {
    _srsName = srsName;
  }

  @Override @NonNull public
  String toString() {
    return GeoJson.format(this);
  }

  @NonNull public static
  GeometryPoint withLatitudeLongitude (double latitude, double longitude) {
    // Longitude becomes x and latitude becomes y, so withLatitudeLongitude(48.1, 11.6) yields a
    // point with x 11.6 and y 48.1.
    return GeometryPoint.withXY(longitude, latitude);
  }

  @NonNull public static
  GeometryPoint withXY(double x, double y) {
    return pointWith(PointCoordinates.withXY(x, y));
  }

  @NonNull public static
  GeometryPoint withXYM(double x, double y, double m) {
    return pointWith(PointCoordinates.withXYM(x, y, m));
  }

  @NonNull public static
  GeometryPoint withXYZ (double x, double y, double z) {
    return pointWith(PointCoordinates.withXYZ(x, y, z));
  }

  @NonNull public static
  GeometryPoint withXYZM (double x, double y, double z, double m) {
    return pointWith(PointCoordinates.withXYZM(x, y, z, m));
  }

  @NonNull private static
  GeometryPoint pointWith(@NonNull PointCoordinates coordinates) {
    // The coordinates are set on a new point whose SRS code stays at DEFAULT_SRID.
    GeometryPoint point = new GeometryPoint();
    point.setCoordinates(coordinates);
    return point;
  }
}
