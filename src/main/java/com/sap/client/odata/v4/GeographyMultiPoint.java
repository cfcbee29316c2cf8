package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.MutableInt;

import org.jetbrains.annotations.NotNull;

/**
 * Data value for geographic model of multi-point.
 */
public class GeographyMultiPoint extends GeographyValue
{
	/**
	 * Left null until setCoordinates runs, despite the non-null annotations. getCoordinates throws
	 * a UsageException while it is unset.
	 */
	@NonNull
	@NotNull
	private MultiPointCoordinates coordinates_;


	/**
	 * Returns given value cast to data value of geographic multi-point type or null if given value is null.
	 * @param x given value
	 * @return data value of geographic multi-point type or null
	 */
	@Nullable
	@org.jetbrains.annotations.Nullable
	public static GeographyMultiPoint castOptional(@Nullable @org.jetbrains.annotations.Nullable DataValue x) {
		return Any_asNullable_data_GeographyMultiPoint.cast(x);
	}



	/**
	 * Returns given value cast to data value of geographic multi-point type or throws if given value is null.
	 * @param x given value
	 * @return data value of geographic multi-point type
	 * @throws UsageException
	 */
	@NonNull
	@NotNull
	public static GeographyMultiPoint castRequired(@Nullable @org.jetbrains.annotations.Nullable DataValue x) {
		return Any_as_data_GeographyMultiPoint.cast(x);
	}



	@Override
	@NonNull
	@NotNull
	public String formatWKT() {
		// The no-argument form leaves out the SRID prefix.
		return formatWKT(false);
	}



	@Override
	@NonNull
	@NotNull
	public String formatWKT(boolean includeSrid) {
		// The SRID part is built first and placed before the coordinate text in the joined result.
		String srid = WellKnownText.optionalSRID(getSrsCode(), includeSrid);
		String wkt = getCoordinates().formatWKT();
		return CharBuffer.join2(srid, wkt);
	}



	/**
	 * Returns point values of multi-point value.
	 * @return point values of multi-point value
	 * @throws UsageException
	 */
	@NonNull
	@NotNull
	public MultiPointCoordinates getCoordinates() {
		// Throws while coordinates were never set, so callers never get a null back from here.
		return CheckProperty.isDefined(this, "coordinates", coordinates_);
	}



	@Override
	@NonNull
	@NotNull
	public DataType getDataType() {
		return BasicType.GEOGRAPHY_MULTI_POINT;
	}



	/**
	 * Parse given GeoJSON string value and optionally return geographic multi-point value.
	 * @param geoJson given GeoJSON string value
	 * @return geographic multi-point value
	 * @throws UsageException
	 */
	@NonNull
	@NotNull
	public static GeographyMultiPoint parse(@NonNull @NotNull String geoJson) {
		// Passes this class's own type, so parseAny checks that it is a geography type and reads
		// the GeoJSON as a multi-point. The cast throws if a different kind comes back.
		return Any_as_data_GeographyMultiPoint.cast(GeographyValue.parseAny(geoJson, BasicType.GEOGRAPHY_MULTI_POINT));
	}



	/**
	 * Parse given multi-point well-known-text string value and optionally return geographic multi-point value.
	 * @param wkt given multi-point well-known-text string value
	 * @return geographic multi-point value
	 */
	@NonNull
	@NotNull
	public static GeographyMultiPoint parseWKT(@NonNull @NotNull String wkt) {
		return parseWKT(wkt, false);
	}



	/**
	 * Parse given multi-point well-known-text string value and optionally return geographic multi-point value.
	 * @param wkt given multi-point well-known-text string value
	 * @param withSrid true if given string value is prefixed with SRID
	 * @return geographic multi-point value
	 */
	@NonNull
	@NotNull
	public static GeographyMultiPoint parseWKT(@NonNull @NotNull String wkt, boolean withSrid) {
		// The holder starts at DEFAULT_SRID, so that value is kept when withSrid is false or no
		// SRID is present.
		MutableInt srid = newSridHolder(GeographyValue.DEFAULT_SRID);
		// The SRID must be consumed before the coordinates are parsed. Only the text after the
		// prefix reaches the coordinate parser.
		String formatted = WellKnownText.afterParsingSRID(wkt, srid, withSrid);
		return newWithSridAndCoordinates(srid.getValue(), MultiPointCoordinates.parseWKT(formatted));
	}



	/**
	 * Sets required point values of multi-point value.
	 * @param coordinates required point values of multi-point value
	 */
	public void setCoordinates(@NonNull @NotNull MultiPointCoordinates coordinates) {
		// Stores the reference as given. No copy is made and no null check is done here.
		coordinates_ = coordinates;
	}



	@NonNull
	@NotNull
	private static MutableInt newSridHolder(int sridDefault) {
		// Boxed so that afterParsingSRID can report the SRID while returning the remaining text.
		MutableInt result = new MutableInt();
		result.setValue(sridDefault);
		return result;
	}



	@NonNull
	@NotNull
	private static GeographyMultiPoint newWithSridAndCoordinates(int sridDefault, @NonNull @NotNull MultiPointCoordinates coordinates) {
		GeographyMultiPoint geographyMultiPoint = new GeographyMultiPoint();
		// Both the SRID and the coordinates are set before the value is returned.
		geographyMultiPoint.setSrsCode(sridDefault);
		geographyMultiPoint.setCoordinates(coordinates);
		return geographyMultiPoint;
	}

}
