package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.MutableInt;

import org.jetbrains.annotations.NotNull;

/**
 * Data value for geographic model of polygon.
 */
public class GeographyPolygon extends GeographyValue
{
	/**
	 * Left null until setCoordinates runs, despite the non-null annotations. getCoordinates throws
	 * a UsageException while it is unset.
	 */
	@NonNull
	@NotNull
	private PolygonCoordinates coordinates_;


	/**
	 * Returns given value cast to data value of geographic polygon type or null if given value is null.
	 * @param x given value
	 * @return data value of geographic polygon type or null
	 */
	@Nullable
	@org.jetbrains.annotations.Nullable
	public static GeographyPolygon castOptional(@Nullable @org.jetbrains.annotations.Nullable DataValue x) {
		return Any_asNullable_data_GeographyPolygon.cast(x);
	}



	/**
	 * Returns given value cast to data value of geographic polygon type or throws if given value is null.
	 * @param x given value
	 * @return data value of geographic polygon type
	 * @throws UsageException
	 */
	@NonNull
	@NotNull
	public static GeographyPolygon castRequired(@Nullable @org.jetbrains.annotations.Nullable DataValue x) {
		return Any_as_data_GeographyPolygon.cast(x);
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
	 * Returns singly array of ring arrays of points of polygon.
	 * @return singly array of ring arrays of points of polygon
	 * @throws UsageException
	 */
	@NonNull
	@NotNull
	public PolygonCoordinates getCoordinates() {
		// Throws while coordinates were never set, so callers never get a null back from here.
		return CheckProperty.isDefined(this, "coordinates", coordinates_);
	}



	@Override
	@NonNull
	@NotNull
	public DataType getDataType() {
		return BasicType.GEOGRAPHY_POLYGON;
	}



	/**
	 * Parse given GeoJSON string value and optionally return geographic polygon value.
	 * @param geoJson given GeoJSON string value
	 * @return geographic polygon value
	 * @throws UsageException
	 */
	@NonNull
	@NotNull
	public static GeographyPolygon parse(@NonNull @NotNull String geoJson) {
		// Passes this class's own type, so parseAny checks that it is a geography type and reads
		// the GeoJSON as a polygon. The cast throws if a different kind comes back.
		return Any_as_data_GeographyPolygon.cast(GeographyValue.parseAny(geoJson, BasicType.GEOGRAPHY_POLYGON));
	}



	/**
	 * Parse given polygon well-known-text string value and optionally return geographic polygon value.
	 * @param wkt given polygon well-known-text string value
	 * @return geographic polygon value
	 */
	@NonNull
	@NotNull
	public static GeographyPolygon parseWKT(@NonNull @NotNull String wkt) {
		return parseWKT(wkt, false);
	}



	/**
	 * Parse given polygon well-known-text string value and optionally return geographic polygon value.
	 * @param wkt given polygon well-known-text string value
	 * @param withSrid true if given string value is prefixed with SRID
	 * @return geographic polygon value
	 */
	@NonNull
	@NotNull
	public static GeographyPolygon parseWKT(@NonNull @NotNull String wkt, boolean withSrid) {
		// The holder starts at DEFAULT_SRID, so that value is kept when withSrid is false or no
		// SRID is present.
		MutableInt srid = newSridHolder(GeographyValue.DEFAULT_SRID);
		// The SRID must be consumed before the coordinates are parsed. Only the text after the
		// prefix reaches the coordinate parser.
		String formatted = WellKnownText.afterParsingSRID(wkt, srid, withSrid);
		return newWithSridAndCoordinates(srid.getValue(), PolygonCoordinates.parseWKT(formatted));
	}



	/**
	 * Sets required singly array of ring arrays of points of polygon.
	 * @param coordinates required singly array of ring arrays of points of polygon
	 */
	public void setCoordinates(@NonNull @NotNull PolygonCoordinates coordinates) {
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
	private static GeographyPolygon newWithSridAndCoordinates(int sridDefault, @NonNull @NotNull PolygonCoordinates coordinates) {
		GeographyPolygon geographyPolygon = new GeographyPolygon();
		// Both the SRID and the coordinates are set before the value is returned.
		geographyPolygon.setSrsCode(sridDefault);
		geographyPolygon.setCoordinates(coordinates);
		return geographyPolygon;
	}

}
