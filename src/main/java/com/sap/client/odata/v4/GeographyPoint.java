package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.MutableInt;

import org.jetbrains.annotations.NotNull;

/**
 * Data value for geographic model of point.
 */
public class GeographyPoint extends GeographyValue
{
	/**
	 * Left null until setCoordinates runs, despite the non-null annotations. getCoordinates throws
	 * a UsageException while it is unset.
	 */
	@NonNull
	@NotNull
	private PointCoordinates coordinates_;


	/**
	 * Returns given value cast to data value of geographic point type or null if given value is null.
	 * @param x given value
	 * @return data value of geographic point type or null
	 */
	@Nullable
	@org.jetbrains.annotations.Nullable
	public static GeographyPoint castOptional(@Nullable @org.jetbrains.annotations.Nullable DataValue x) {
		return Any_asNullable_data_GeographyPoint.cast(x);
	}



	/**
	 * Returns given value cast to data value of geographic point type or throws if given value is null.
	 * @param x given value
	 * @return data value of geographic point type
	 * @throws UsageException
	 */
	@NonNull
	@NotNull
	public static GeographyPoint castRequired(@Nullable @org.jetbrains.annotations.Nullable DataValue x) {
		return Any_as_data_GeographyPoint.cast(x);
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
	 * Returns coordinate values of point.
	 * @return coordinate values of point
	 * @throws UsageException
	 */
	@NonNull
	@NotNull
	public PointCoordinates getCoordinates() {
		// Throws while coordinates were never set, so callers never get a null back from here.
		return CheckProperty.isDefined(this, "coordinates", coordinates_);
	}



	@Override
	@NonNull
	@NotNull
	public DataType getDataType() {
		return BasicType.GEOGRAPHY_POINT;
	}



	/**
	 * Parse given GeoJSON string value and optionally return geographic point value.
	 * @param geoJson given GeoJSON string value
	 * @return geographic point value
	 * @throws UsageException
	 */
	@NonNull
	@NotNull
	public static GeographyPoint parse(@NonNull @NotNull String geoJson) {
		// Passes this class's own type, so parseAny checks that it is a geography type and reads
		// the GeoJSON as a point. The cast throws if a different kind comes back.
		return Any_as_data_GeographyPoint.cast(GeographyValue.parseAny(geoJson, BasicType.GEOGRAPHY_POINT));
	}



	/**
	 * Parse given point well-known-text string value and optionally return geographic point value.
	 * @param wkt given point well-known-text string value
	 * @return geographic point value
	 */
	@NonNull
	@NotNull
	public static GeographyPoint parseWKT(@NonNull @NotNull String wkt) {
		return parseWKT(wkt, false);
	}



	/**
	 * Parse given point well-known-text string value and optionally return geographic point value.
	 * @param wkt given point well-known-text string value
	 * @param withSrid true if given string value is prefixed with SRID
	 * @return geographic point value
	 */
	@NonNull
	@NotNull
	public static GeographyPoint parseWKT(@NonNull @NotNull String wkt, boolean withSrid) {
		// The holder starts at DEFAULT_SRID, so that value is kept when withSrid is false or no
		// SRID is present.
		MutableInt srid = newSridHolder(GeographyValue.DEFAULT_SRID);
		// The SRID must be consumed before the coordinates are parsed. Only the text after the
		// prefix reaches the coordinate parser.
		String formatted = WellKnownText.afterParsingSRID(wkt, srid, withSrid);
		return newWithSridAndCoordinates(srid.getValue(), PointCoordinates.parseWKT(formatted));
	}



	/**
	 * Sets required coordinate values of point.
	 * @param coordinates required coordinate values of point
	 */
	public void setCoordinates(@NonNull @NotNull PointCoordinates coordinates) {
		// Stores the reference as given. No copy is made and no null check is done here.
		coordinates_ = coordinates;
	}



	/**
	 * Returns geographic point value with given latitude/longitude coordinate values. Geographic point value has no altitude/distance coordinate value.
	 * @param latitude latitude coordinate value
	 * @param longitude longitude coordinate value
	 * @return geographic point value
	 */
	@NonNull
	@NotNull
	public static GeographyPoint withLatitudeLongitude(double latitude, double longitude) {
		// The argument order is swapped here: longitude becomes x and latitude becomes y. For
		// example, withLatitudeLongitude(52.5, 13.4) calls withXY(13.4, 52.5). Keep this order
		// when changing the method.
		return withXY(longitude, latitude);
	}



	/**
	 * Returns geographic point value with given coordinates values. Geographic point value has no altitude/distance coordinate value.
	 * @param x first coordinate value
	 * @param y second coordinate value
	 * @return geographic point value
	 */
	@NonNull
	@NotNull
	public static GeographyPoint withXY(double x, double y) {
		// Unlike parseWKT, the with-factories never call setSrsCode. The point keeps the field
		// default of DEFAULT_SRID.
		return newWithCoordinates(PointCoordinates.withXY(x, y));
	}



	/**
	 * Returns geographic point value with given coordinates values. Geographic point value has no altitude coordinate value.
	 * @param x first coordinate value
	 * @param y second coordinate value
	 * @param m distance coordinate value
	 * @return geographic point value
	 */
	@NonNull
	@NotNull
	public static GeographyPoint withXYM(double x, double y, double m) {
		// The m value is passed third here. In withXYZM it comes fourth, after z.
		return newWithCoordinates(PointCoordinates.withXYM(x, y, m));
	}



	/**
	 * Returns geographic point value with given coordinates values. Geographic point value has no distance coordinate value.
	 * @param x first coordinate value
	 * @param y second coordinate value
	 * @param z altitude coordinate value
	 * @return geographic point value
	 */
	@NonNull
	@NotNull
	public static GeographyPoint withXYZ(double x, double y, double z) {
		return newWithCoordinates(PointCoordinates.withXYZ(x, y, z));
	}



	/**
	 * Returns geographic point value with given coordinates values.
	 * @param x first coordinate value
	 * @param y second coordinate value
	 * @param z altitude coordinate value
	 * @param m distance coordinate value
	 * @return geographic point value
	 */
	@NonNull
	@NotNull
	public static GeographyPoint withXYZM(double x, double y, double z, double m) {
		// All four values are passed in x, y, z, m order.
		return newWithCoordinates(PointCoordinates.withXYZM(x, y, z, m));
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
	private static GeographyPoint newWithSridAndCoordinates(int sridDefault, @NonNull @NotNull PointCoordinates coordinates) {
		GeographyPoint geographyPoint = new GeographyPoint();
		// Both the SRID and the coordinates are set before the value is returned.
		geographyPoint.setSrsCode(sridDefault);
		geographyPoint.setCoordinates(coordinates);
		return geographyPoint;
	}



	@NonNull
	@NotNull
	private static GeographyPoint newWithCoordinates(@NonNull @NotNull PointCoordinates coordinates) {
		// No SRID is set here, so the result carries DEFAULT_SRID from the field initializer in
		// GeographyValue.
		GeographyPoint geographyPoint = new GeographyPoint();
		geographyPoint.setCoordinates(coordinates);
		return geographyPoint;
	}

}
