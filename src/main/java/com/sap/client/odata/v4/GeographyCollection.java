/*
 * A geography value holding an ordered list of member geographies. formatWKT writes an optional
 * SRID prefix, then Collection( followed by each member's text joined with commas and a closing
 * parenthesis. parseWKT reverses this by stripping the SRID, splitting the contents on commas and
 * parsing each piece as any geography. parse goes through the JSON path of parseAny, and the two
 * cast methods convert a DataValue with or without allowing null.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.MutableInt;
import com.sap.client.odata.v4.core.StringFunction;

public class GeographyCollection extends GeographyValue {
  @Nullable
  public static GeographyCollection castOptional(@Nullable DataValue value) {
    return Any_asNullable_data_GeographyCollection.cast(value);
  }

  @NonNull
  public static GeographyCollection castRequired(@Nullable DataValue value) {
    return Any_as_data_GeographyCollection.cast(value);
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
    // Members are always formatted with false, so only the outer collection can carry an SRID
    // prefix. Two members a and b give Collection(a,b) after the prefix.
    return CharBuffer.join4(
        WellKnownText.optionalSRID(getSrsCode(), withSrid),
        "Collection(",
        List_map_GeographyValueList_StringList.call(getGeographies(), value -> value.formatWKT(false)).join(","),
        ")");
  }

  @Override
  @NonNull
  public DataType getDataType() {
    return BasicType.GEOGRAPHY_COLLECTION;
  }

  @NonNull
  public GeographyValueList getGeographies() {
    return CheckProperty.isDefined(this, "geographies", geographies_);
  }

  @NonNull
  public static GeographyCollection parse(@NonNull String json) {
    return Any_as_data_GeographyCollection.cast(parseAny(json, BasicType.GEOGRAPHY_COLLECTION));
  }

  @NonNull
  public static GeographyCollection parseWKT(@NonNull String text) {
    return parseWKT(text, false);
  }

  @NonNull
  public static GeographyCollection parseWKT(@NonNull String text, boolean withSrid) {
    // The SRS code starts at 4326 and is passed as a MutableInt so that afterParsingSRID can
    // replace it when it reads a prefix.
    MutableInt srsCode = mutableSrsCode(4326);
    String afterSrid = WellKnownText.afterParsingSRID(text, srsCode, withSrid);
    // The kind name is chosen from the text after any SRID prefix is removed.
    StringList coordinates = WellKnownText.splitWithComma(WellKnownText.expectKindParens(afterSrid, StringFunction.startsWith(afterSrid, "G") ? "GeographyCollection" : "Collection", true));
    // The collection starts empty with the parsed SRS code, and the loop then adds the members in
    // text order.
    GeographyCollection result = withGeographies(new GeographyValueList(), srsCode.getValue());
    int length = coordinates.length();
    for (int i = 0; i < length; i++) {
      // Each piece is parsed without its own SRID, in the same way formatWKT writes members.
      GeographyValue item = parseAnyWKT(coordinates.get(i), false);
      result.getGeographies().add(item);
    }
    return result;
  }

  public void setGeographies(@NonNull GeographyValueList geographies) {
    geographies_ = geographies;
  }

  @NonNull
  private static MutableInt mutableSrsCode(int srsCode) {
    MutableInt result = new MutableInt();
    result.setValue(srsCode);
    return result;
  }

  @NonNull
  private static GeographyCollection withGeographies(@NonNull GeographyValueList geographies, int srsCode) {
    // Both fields are set before the instance is returned, so getGeographies works on the result
    // straight away.
    GeographyCollection instance = new GeographyCollection();
    instance.setGeographies(geographies);
    instance.setSrsCode(srsCode);
    return instance;
  }

  @NonNull
  private GeographyValueList geographies_;
}
