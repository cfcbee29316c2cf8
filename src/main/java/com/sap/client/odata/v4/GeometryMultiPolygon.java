/*
 * Holds a multi-polygon geometry, an SRS code kept by GeometryValue plus MultiPolygonCoordinates,
 * and converts it to and from Well-Known Text. parseWKT first extracts any SRID prefix through
 * WellKnownText, then lets MultiPolygonCoordinates.parseWKT read the kind name and nested rings.
 * formatWKT rebuilds the text from the optional prefix and the coordinates' WKT.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.MutableInt;

import org.jetbrains.annotations.NotNull;

public class GeometryMultiPolygon extends GeometryValue {

    @Nullable
    public static GeometryMultiPolygon castOptional(@Nullable DataValue data) {
        // Uses the nullable cast helper, whereas castRequired uses the non-nullable one.
        return Any_asNullable_data_GeometryMultiPolygon.cast(data);
    }

    @NonNull
    @NotNull
    public static GeometryMultiPolygon castRequired(@Nullable DataValue data) {
        return Any_as_data_GeometryMultiPolygon.cast(data);
    }

    @NonNull
    @NotNull
    public String formatWKT() {
        return formatWKT(false);
    }

    @NonNull
    @NotNull
    public String formatWKT(boolean ignoreSRID) {
        // The SRID prefix and the coordinates' WKT are joined directly, so any spacing comes from
        // those two calls.
        return CharBuffer.join2(WellKnownText.optionalSRID(getSrsCode(), ignoreSRID),
                getCoordinates().formatWKT());
    }

    /**
     * Holds no value until setCoordinates runs, and getCoordinates reads it through
     * CheckProperty.isDefined under "coordinates".
     */
    private @NonNull
    @NotNull MultiPolygonCoordinates coordinates_;

    @NonNull
    @NotNull
    public MultiPolygonCoordinates getCoordinates() {
        return CheckProperty.isDefined(this, "coordinates", coordinates_);
    }

    @Override
    public @NonNull
    @NotNull DataType getDataType() {
        return BasicType.GEOMETRY_MULTI_POLYGON;
    }

    @NonNull
    @NotNull
    public static GeometryMultiPolygon parse(@NonNull @NotNull String value) {
        // parseAny receives GEOMETRY_MULTI_POLYGON as the expected type, and the result is cast to
        // GeometryMultiPolygon.
        return Any_as_data_GeometryMultiPolygon.cast(GeometryValue.parseAny(value, BasicType.GEOMETRY_MULTI_POLYGON));
    }

    @NonNull
    @NotNull
    public static GeometryMultiPolygon parseWKT(@NonNull @NotNull String value) {
        return parseWKT(value, false);
    }

    @NonNull
    @NotNull
    public static GeometryMultiPolygon parseWKT(@NonNull @NotNull String value, boolean ignoreSRID) {
        // srsCode starts as 0 and is passed to afterParsingSRID; the text it returns, kind name
        // included, goes to the coordinates parser.
        MutableInt srsCode = _new1(0);
        String kindBody = WellKnownText.afterParsingSRID(value, srsCode, ignoreSRID);
        return _new2(srsCode.getValue(), MultiPolygonCoordinates.parseWKT(kindBody));
    }

    public void setCoordinates(@NonNull @NotNull MultiPolygonCoordinates coordinates_) {
        this.coordinates_ = coordinates_;
    }

    @NonNull
    @NotNull
    private static MutableInt _new1(int value) {
        MutableInt it = new MutableInt();
        it.setValue(value);
        return it;
    }

    @NonNull
    @NotNull
    private static GeometryMultiPolygon _new2(int srsCode, @NonNull @NotNull MultiPolygonCoordinates coordinates) {
        GeometryMultiPolygon it = new GeometryMultiPolygon();
        it.setSrsCode(srsCode);
        it.setCoordinates(coordinates);
        return it;
    }

}
