package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.MutableInt;

import org.jetbrains.annotations.NotNull;

/**
 * Data value for geographic model of multi-polygon.
 */
public class GeographyMultiPolygon extends GeographyValue
{
	/**
	 * Left null until setCoordinates runs, despite the non-null annotations. getCoordinates throws
	 * a UsageException while it is unset.
	 */
	@NonNull
	@NotNull
	private MultiPolygonCoordinates coordinates_;


	/**
	 * Returns given value cast to data value of geographic multi-polygon type or null if given value is null.
	 * @param x given value
	 * @return data value of geographic multi-polygon type or null
	 */
	@Nullable
	@org.jetbrains.annotations.Nullable
	public static GeographyMultiPolygon castOptional(@Nullable @org.jetbrains.annotations.Nullable DataValue x) {
		return Any_asNullable_data_GeographyMultiPolygon.cast(x);
	}



	/**
	 * Returns given value cast to data value of geographic multi-polygon type or throws if given value is null.
	 * @param x given value
	 * @return data value of geographic multi-polygon type
	 * @throws UsageException
	 */
	@NonNull
	@NotNull
	public static GeographyMultiPolygon castRequired(@Nullable @org.jetbrains.annotations.Nullable DataValue x) {
		return Any_as_data_GeographyMultiPolygon.cast(x);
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
	 * Returns polygons value of multi-polygon.
	 * @return polygons value of multi-polygon
	 * @throws UsageException
	 */
	@NonNull
	@NotNull
	public MultiPolygonCoordinates getCoordinates() {
		// Throws while coordinates were never set, so callers never get a null back from here.
		return CheckProperty.isDefined(this, "coordinates", coordinates_);
	}



	@Override
	@NonNull
	@NotNull
	public DataType getDataType() {
		return BasicType.GEOGRAPHY_MULTI_POLYGON;
	}



	/**
	 * Parse given GeoJSON string value and optionally return geographic multi-polygon value.
	 * @param geoJson given GeoJSON string value
	 * @return geographic multi-polygon value
	 * @throws UsageException
	 */
	@NonNull
	@NotNull
	public static GeographyMultiPolygon parse(@NonNull @NotNull String geoJson) {
		// Passes this class's own type, so parseAny checks that it is a geography type and reads
		// the GeoJSON as a multi-polygon. The cast throws if a different kind comes back.
		return Any_as_data_GeographyMultiPolygon.cast(GeographyValue.parseAny(geoJson, BasicType.GEOGRAPHY_MULTI_POLYGON));
	}



	/**
	 * Parse given multi-polygon well-known-text string value and optionally return geographic multi-polygon value.
	 * @param wkt given multi-polygon well-known-text string value
	 * @return geographic multi-polygon value
	 */
	@NonNull
	@NotNull
	public static GeographyMultiPolygon parseWKT(@NonNull @NotNull String wkt) {
		return parseWKT(wkt, false);
	}



	/**
	 * Parse given multi-polygon well-known-text string value and optionally return geographic multi-polygon value.
	 * @param wkt given multi-polygon well-known-text string value
	 * @param withSrid true if given string value is prefixed with SRID
	 * @return geographic multi-polygon value
	 */
	@NonNull
	@NotNull
	public static GeographyMultiPolygon parseWKT(@NonNull @NotNull String wkt, boolean withSrid) {
		// The holder starts at DEFAULT_SRID, so that value is kept when withSrid is false or no
		// SRID is present.
		MutableInt srid = newSridHolder(GeographyValue.DEFAULT_SRID);
		// The SRID must be consumed before the coordinates are parsed. Only the text after the
		// prefix reaches the coordinate parser.
		String formatted = WellKnownText.afterParsingSRID(wkt, srid, withSrid);
		return newWithSridAndCoordinates(srid.getValue(), MultiPolygonCoordinates.parseWKT(formatted));
	}



	/**
	 * Sets required polygons value of multi-polygon.
	 * @param coordinates required polygons value of multi-polygon
	 */
	public void setCoordinates(@NonNull @NotNull MultiPolygonCoordinates coordinates) {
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
	private static GeographyMultiPolygon newWithSridAndCoordinates(int sridDefault, @NonNull @NotNull MultiPolygonCoordinates coordinates) {
		GeographyMultiPolygon geographyMultiPolygon = new GeographyMultiPolygon();
		// Both the SRID and the coordinates are set before the value is returned.
		geographyMultiPolygon.setSrsCode(sridDefault);
		geographyMultiPolygon.setCoordinates(coordinates);
		return geographyMultiPolygon;
	}

}
