/*
 * Holds a geometry collection, a list of child geometries plus the SRS code kept by GeometryValue,
 * and converts it to and from Well-Known Text. parseWKT records any SRID prefix, checks the kind
 * name and parentheses, splits the body with WellKnownText.splitWithComma and parses each piece as
 * any geometry kind. formatWKT writes the same shape back, leaving the SRID prefix to
 * WellKnownText.optionalSRID.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.MutableInt;
import com.sap.client.odata.v4.core.StringFunction;

import org.jetbrains.annotations.NotNull;

public class GeometryCollection extends GeometryValue {

    @Nullable
    public static GeometryCollection castOptional(@Nullable DataValue data) {
        return Any_asNullable_data_GeometryCollection.cast(data);
    }

    @NonNull
    @NotNull
    public static GeometryCollection castRequired(@Nullable DataValue data) {
        return Any_as_data_GeometryCollection.cast(data);
    }

    @NonNull
    @NotNull
    public String formatWKT() {
        return formatWKT(false);
    }

    @NonNull
    @NotNull
    public String formatWKT(boolean ignoreSRID) {
        // Children are always formatted with ignoreSRID false, whatever this call's flag, then
        // joined by commas inside "Collection(" and ")". The short kind name written here is one
        // of the two that parseWKT accepts.
        return CharBuffer.join4(WellKnownText.optionalSRID(getSrsCode(), ignoreSRID),
                "Collection(",
                List_map_GeometryValueList_StringList.call(getGeometries(), it -> it.formatWKT(false)).join(","),
                ")");
    }

    @Override
    public @NonNull
    @NotNull DataType getDataType() {
        return BasicType.GEOMETRY_COLLECTION;
    }

    /**
     * Unset until setGeometries runs; getGeometries reads it through CheckProperty.isDefined under
     * the name "geometries".
     */
    private @NonNull
    @NotNull GeometryValueList geometries_;

    @NonNull
    @NotNull
    public GeometryValueList getGeometries() {
        return CheckProperty.isDefined(this, "geometries", geometries_);
    }

    @NonNull
    @NotNull
    public static GeometryCollection parse(@NonNull @NotNull String value) {
        // parseAny is given the expected BasicType, and the result is then cast to
        // GeometryCollection.
        return Any_as_data_GeometryCollection.cast(GeometryValue.parseAny(value, BasicType.GEOMETRY_COLLECTION));
    }

    @NonNull
    @NotNull
    public static GeometryCollection parseWKT(@NonNull @NotNull String value) {
        return parseWKT(value, false);
    }

    @NonNull
    @NotNull
    public static GeometryCollection parseWKT(@NonNull @NotNull String value, boolean ignoreSRID) {
        // srsCode starts at 0 and is passed to afterParsingSRID, which returns the text after any
        // SRID prefix, kind name included.
        MutableInt srsCode = _new1(0);
        String kindBody = WellKnownText.afterParsingSRID(value, srsCode, ignoreSRID);
        // The kind name depends on the first character of kindBody, after any SRID prefix.
        // So both "GeometryCollection(...)" and "Collection(...)" are accepted.
        String inner = WellKnownText.expectKindParens(kindBody, StringFunction.startsWith(kindBody, "G") ? "GeometryCollection" : "Collection", true);
        StringList tokens = WellKnownText.splitWithComma(inner);
        // The result gets an empty list before the loop, so getGeometries is already defined when
        // each child is appended.
        GeometryCollection result = _new2(new GeometryValueList(), srsCode.getValue());
        int count = tokens.length();
        for (int i = 0; i < count; ++i) {
            // Children keep their own SRID handling, since ignoreSRID is false here regardless of
            // the outer flag.
            GeometryValue geometry = GeometryValue.parseAnyWKT(tokens.get(i), false);
            result.getGeometries().add(geometry);
        }
        return result;
    }

    public void setGeometries(@NonNull @NotNull GeometryValueList geometries_) {
        this.geometries_ = geometries_;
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
    private static GeometryCollection _new2(@NonNull @NotNull GeometryValueList geometries, int srsCode) {
        GeometryCollection it = new GeometryCollection();
        it.setGeometries(geometries);
        it.setSrsCode(srsCode);
        return it;
    }

}
