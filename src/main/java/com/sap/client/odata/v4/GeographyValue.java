package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.MutableInt;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UsageException;
import com.sap.client.odata.v4.json.GeoJson;

import org.jetbrains.annotations.NotNull;

/**
 * Data value for geographic model.
 */
public abstract class GeographyValue extends GeospatialValue
{
	/**
	 * Every value starts with DEFAULT_SRID. Only setSrsCode replaces it, which the parsers call.
	 */
	private int _srsCode = GeographyValue.DEFAULT_SRID;

	/**
	 * Only setSrsName changes this. Nothing here derives it from the SRS code.
	 */
	@Nullable
	@org.jetbrains.annotations.Nullable
	private String _srsName = null;



	/**
	 * Returns given value cast to data value of geographic type or null if given value is null.
	 * @param x given value
	 * @return data value of geographic type or null
	 */
	@Nullable
	@org.jetbrains.annotations.Nullable
	public static GeographyValue castOptional(@Nullable @org.jetbrains.annotations.Nullable DataValue x) {
		return Any_asNullable_data_GeographyValue.cast(x);
	}



	/**
	 * Returns given value cast to data value of geographic type or throws if given value is null.
	 * @param x given value
	 * @return data value of geographic type
	 * @throws UsageException
	 */
	@NonNull
	@NotNull
	public static GeographyValue castRequired(@Nullable @org.jetbrains.annotations.Nullable DataValue x) {
		return Any_as_data_GeographyValue.cast(x);
	}



	/**
	 * Returns well-known-text string value of geographic model of this geographic value.
	 * @return well-known-text string value of this geographic value
	 */
	@NonNull
	@NotNull
	public String formatWKT() {
		return formatWKT(false);
	}



	/**
	 * Returns well-known-text string value of geographic model of this geographic value.
	 * @param includeSrid true to prefix result with SRID code
	 * @return well-known-text string value of this geographic value
	 */
	@NonNull
	@NotNull
	public abstract String formatWKT(boolean includeSrid);



	@Override
	public int getSrsCode() {
		return _srsCode;
	}



	@Override
	@Nullable
	@org.jetbrains.annotations.Nullable
	public String getSrsName() {
		return _srsName;
	}



	/**
	 * Returns geographic value of GeoJSON string value and geographic type.
	 * @param geoJson given GeoJSON string value
	 * @param geographyType given geographic type
	 * @return geographic value
	 * @throws UsageException
	 */
	@NonNull
	@NotNull
	public static GeographyValue parseAny(@NonNull @NotNull String geoJson, @NonNull @NotNull DataType geographyType) {
		// Rejects a non-geography type before any parsing happens. The message names the type that
		// was given.
		if (!geographyType.isGeography()) throw UsageException.withMessage(CharBuffer.join3("Expected Geography type, found ", geographyType.getName(), "."));
		// The cast throws if the GeoJSON parser returns something that is not a geography value.
		return Any_as_data_GeographyValue.cast(GeoJson.parse(geoJson, geographyType));
	}



	/**
	 * Returns geographic value of given well-known-text string value.
	 * @param wkt given well-known-text string value
	 * @return geographic value
	 */
	@NonNull
	@NotNull
	public static GeographyValue parseAnyWKT(@NonNull @NotNull String wkt) {
		return parseAnyWKT(wkt, false);
	}



	/**
	 * Returns geographic value of given well-known-text string value.
	 * @param wkt given well-known-text string value
	 * @param withSrid true if given string value is prefixed with SRID
	 * @return geographic value
	 */
	@NonNull
	@NotNull
	public static GeographyValue parseAnyWKT(@NonNull @NotNull String wkt, boolean withSrid) {
		// Upper-casing and trimming make the keyword checks below case-insensitive and tolerant of
		// surrounding blanks. The sub-parsers receive this normalized text, not the original.
		String text = StringFunction.trim(StringFunction.toUpperCase(wkt));
		MutableInt srid = newSridHolder(GeographyValue.DEFAULT_SRID);
		// The SRID is read once here, so every branch calls its sub-parser with false. Passing
		// true there would look for a second prefix.
		text = WellKnownText.afterParsingSRID(text, srid, withSrid);
		GeographyValue result;
		// No MULTI keyword starts with a single-type keyword, so branch order does not choose
		// between POINT and MULTIPOINT, for example. An unknown keyword throws with the original,
		// unnormalized text.
		if (StringFunction.startsWith(text, "POINT"))
			result =  GeographyPoint.parseWKT(text, false);
		else if (StringFunction.startsWith(text, "MULTIPOINT"))
			result =  GeographyMultiPoint.parseWKT(text, false);
		else if (StringFunction.startsWith(text, "LINESTRING"))
			result =  GeographyLineString.parseWKT(text, false);
		else if (StringFunction.startsWith(text, "MULTILINESTRING"))
			result =  GeographyMultiLineString.parseWKT(text, false);
		else if (StringFunction.startsWith(text, "POLYGON"))
			result =  GeographyPolygon.parseWKT(text, false);
		else if (StringFunction.startsWith(text, "MULTIPOLYGON"))
			result =  GeographyMultiPolygon.parseWKT(text, false);
		else if (StringFunction.startsWith(text, "COLLECTION") || StringFunction.startsWith(text, "GEOGRAPHYCOLLECTION"))
			result =  GeographyCollection.parseWKT(text, false);
		else
			throw WellKnownTextException.withMessage(CharBuffer.join2("Invalid geography well-known text: ", wkt));
		result = NullableObject.getValue(result);
		// Required after the branch: the sub-parsers ran with false and set DEFAULT_SRID, which
		// this replaces with the SRID read above.
		result.setSrsCode(srid.getValue());
		return result;
	}



	@Override
	public void setSrsCode(int srsCode) {
		_srsCode = srsCode;
	}



	@Override
	public void setSrsName(@Nullable @org.jetbrains.annotations.Nullable String srsName) {
		_srsName = srsName;
	}



	@Override
	@NonNull
	@NotNull
	public String toString() {
		// Gives GeoJSON, not well-known text. Use formatWKT for the text form.
		return GeoJson.format(this);
	}



	/**
	 * SRS code used when no SRID is parsed and for values built without one.
	 */
	public static final int DEFAULT_SRID = 4326;



	@NonNull
	@NotNull
	private static MutableInt newSridHolder(int sridDefault) {
		// Out parameter for afterParsingSRID. It keeps the seeded default unless an SRID is read.
		MutableInt result = new MutableInt();
		result.setValue(sridDefault);
		return result;
	}

}
