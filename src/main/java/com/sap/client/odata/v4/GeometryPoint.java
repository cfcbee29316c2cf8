/*
 * Holds a single point geometry, an SRS code from GeometryValue plus PointCoordinates, and
 * converts it to and from Well-Known Text. parseWKT captures any SRID prefix with
 * WellKnownText.afterParsingSRID and hands the rest to PointCoordinates.parseWKT. formatWKT joins
 * the optional prefix with the coordinates' WKT.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.MutableInt;

import org.jetbrains.annotations.NotNull;

public class GeometryPoint extends GeometryValue {

    @Nullable
    public static GeometryPoint castOptional(@Nullable DataValue data) {
        // castOptional goes through the nullable helper, and castRequired through the non-nullable
        // one.
        return Any_asNullable_data_GeometryPoint.cast(data);
    }

    @NonNull
    @NotNull
    public static GeometryPoint castRequired(@Nullable DataValue data) {
        return Any_as_data_GeometryPoint.cast(data);
    }

    @NonNull
    @NotNull
    public String formatWKT() {
        return formatWKT(false);
    }

    @NonNull
    @NotNull
    public String formatWKT(boolean ignoreSRID) {
        // With ignoreSRID false the prefix depends only on the SRS code passed to optionalSRID,
        // and the coordinates follow it.
        return CharBuffer.join2(WellKnownText.optionalSRID(getSrsCode(), ignoreSRID),
                getCoordinates().formatWKT());
    }

    /**
     * Unset until setCoordinates is called; getCoordinates checks it through
     * CheckProperty.isDefined under "coordinates".
     */
    private @NonNull
    @NotNull PointCoordinates coordinates_;

    @NonNull
    @NotNull
    public PointCoordinates getCoordinates() {
        return CheckProperty.isDefined(this, "coordinates", coordinates_);
    }

    @Override
    public @NonNull
    @NotNull DataType getDataType() {
        return BasicType.GEOMETRY_POINT;
    }

    @NonNull
    @NotNull
    public static GeometryPoint parse(@NonNull @NotNull String value) {
        // The point type is passed to parseAny as the expected type, and the result is cast to
        // GeometryPoint.
        return Any_as_data_GeometryPoint.cast(GeometryValue.parseAny(value, BasicType.GEOMETRY_POINT));
    }

    @NonNull
    @NotNull
    public static GeometryPoint parseWKT(@NonNull @NotNull String value) {
        return parseWKT(value, false);
    }

    @NonNull
    @NotNull
    public static GeometryPoint parseWKT(@NonNull @NotNull String value, boolean ignoreSRID) {
        // 0 is the SRS code kept when afterParsingSRID does not replace it, and kindBody is the
        // text after any prefix.
        MutableInt srsCode = _new1(0);
        String kindBody = WellKnownText.afterParsingSRID(value, srsCode, ignoreSRID);
        return _new2(srsCode.getValue(), PointCoordinates.parseWKT(kindBody));
    }

    public void setCoordinates(@NonNull @NotNull PointCoordinates coordinates_) {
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
    private static GeometryPoint _new2(int srsCode, @NonNull @NotNull PointCoordinates coordinates) {
        GeometryPoint it = new GeometryPoint();
        it.setSrsCode(srsCode);
        it.setCoordinates(coordinates);
        return it;
    }

}
