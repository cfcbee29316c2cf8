/*
 * A geography line string that wraps a LineStringCoordinates value. formatWKT joins an optional
 * SRID prefix directly to the coordinates' own text with no separator. parseWKT strips any SRID
 * prefix and then hands the rest to LineStringCoordinates.parseWKT. parse goes through the JSON
 * path of parseAny, and the two cast methods convert a DataValue with or without allowing null.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.MutableInt;

public class GeographyLineString extends GeographyValue {
  @Nullable
  public static GeographyLineString castOptional(@Nullable DataValue value) {
    return Any_asNullable_data_GeographyLineString.cast(value);
  }

  @NonNull
  public static GeographyLineString castRequired(@Nullable DataValue value) {
    return Any_as_data_GeographyLineString.cast(value);
  }

  @Override
  @NonNull
  public String formatWKT() {
    // The single-argument form is called with false, so no SRID prefix is written.
    return formatWKT(false);
  }

  @Override
  @NonNull
  public String formatWKT(boolean withSrid) {
    return CharBuffer.join2(
        WellKnownText.optionalSRID(getSrsCode(), withSrid),
        getCoordinates().formatWKT());
  }

  @NonNull
  public LineStringCoordinates getCoordinates() {
    return CheckProperty.isDefined(this, "coordinates", coordinates_);
  }

  @Override
  @NonNull
  public DataType getDataType() {
    return BasicType.GEOGRAPHY_LINE_STRING;
  }

  @NonNull
  public static GeographyLineString parse(@NonNull String json) {
    return Any_as_data_GeographyLineString.cast(parseAny(json, BasicType.GEOGRAPHY_LINE_STRING));
  }

  @NonNull
  public static GeographyLineString parseWKT(@NonNull String text) {
    return parseWKT(text, false);
  }

  @NonNull
  public static GeographyLineString parseWKT(@NonNull String text, boolean withSrid) {
    // The SRS code starts at 4326 and is passed as a MutableInt so that afterParsingSRID can
    // replace it when it reads a prefix.
    MutableInt srsCode = mutableSrsCode(4326);
    // The text is reassigned so that only the remainder after any SRID prefix reaches the
    // coordinate parser.
    text = WellKnownText.afterParsingSRID(text, srsCode, withSrid);
    return withCoordinates(srsCode.getValue(), LineStringCoordinates.parseWKT(text));
  }

  public void setCoordinates(@NonNull LineStringCoordinates coordinates) {
    coordinates_ = coordinates;
  }

  @NonNull
  private static MutableInt mutableSrsCode(int srsCode) {
    MutableInt result = new MutableInt();
    result.setValue(srsCode);
    return result;
  }

  @NonNull
  private static GeographyLineString withCoordinates(int srsCode, @NonNull LineStringCoordinates coordinates) {
    // Both the SRS code and the coordinates are set before return, so getCoordinates works on the
    // result straight away.
    GeographyLineString instance = new GeographyLineString();
    instance.setSrsCode(srsCode);
    instance.setCoordinates(coordinates);
    return instance;
  }

  @NonNull
  private LineStringCoordinates coordinates_;
}
