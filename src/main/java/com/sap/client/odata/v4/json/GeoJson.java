/*
 * Converts OData geography and geometry values to GeoJSON objects or text and back again.
 * Formatting picks a family (geography or geometry) and then a shape by type code. Per-shape
 * helpers build nested coordinate arrays from single points upward. A crs member is added only
 * when the SRS code differs from the family default, which is 4326 for geography and 0 for
 * geometry. Parsing reverses this: parse turns text into a JsonObject, and parseObject maps the
 * GeoJSON "type" label and the expected type's family to a code. It creates an empty value of that
 * class and hands it to parseGeography or parseGeometry, which set the SRS code and fill in
 * coordinates. Collections recurse through formatObject or parseObject for each member.
 */
package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.BasicType;
import com.sap.client.odata.v4.DataType;
import com.sap.client.odata.v4.DataValue;
import com.sap.client.odata.v4.GeographyCollection;
import com.sap.client.odata.v4.GeographyLineString;
import com.sap.client.odata.v4.GeographyMultiLineString;
import com.sap.client.odata.v4.GeographyMultiPoint;
import com.sap.client.odata.v4.GeographyMultiPolygon;
import com.sap.client.odata.v4.GeographyPoint;
import com.sap.client.odata.v4.GeographyPolygon;
import com.sap.client.odata.v4.GeographyValue;
import com.sap.client.odata.v4.GeographyValueList;
import com.sap.client.odata.v4.GeometryCollection;
import com.sap.client.odata.v4.GeometryLineString;
import com.sap.client.odata.v4.GeometryMultiLineString;
import com.sap.client.odata.v4.GeometryMultiPoint;
import com.sap.client.odata.v4.GeometryMultiPolygon;
import com.sap.client.odata.v4.GeometryPoint;
import com.sap.client.odata.v4.GeometryPolygon;
import com.sap.client.odata.v4.GeometryValue;
import com.sap.client.odata.v4.GeometryValueList;
import com.sap.client.odata.v4.LineStringCoordinates;
import com.sap.client.odata.v4.MultiLineStringCoordinates;
import com.sap.client.odata.v4.MultiPointCoordinates;
import com.sap.client.odata.v4.MultiPolygonCoordinates;
import com.sap.client.odata.v4.PointCoordinates;
import com.sap.client.odata.v4.PolygonCoordinates;
import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UndefinedException;

import org.jetbrains.annotations.NotNull;

/**
 * Every member is static and the class keeps no fields, so the methods share no state and may be
 * called in any order.
 */
public abstract class GeoJson {
    /**
     * Turns a line string into an array of point arrays, one formatPoint result per vertex, so a
     * two-vertex line becomes [[x1,y1],[x2,y2]]. Used for LineString values and as the inner level
     * of formatMultiLineString and formatPolygon.
     */
    @NonNull
    @NotNull
    private static JsonArray formatLineString(@NonNull @NotNull LineStringCoordinates coordinates) {
        int length = coordinates.length();
        JsonArray json = new JsonArray(length);
        for (int i = 0; i < length; i++) {
            json.add(formatPoint(coordinates.get(i)));
        }
        return json;
    }

    /**
     * Adds one nesting level above formatLineString, giving [[[x,y],...],...] with one inner array
     * per line.
     */
    @NonNull
    @NotNull
    private static JsonArray formatMultiLineString(@NonNull @NotNull MultiLineStringCoordinates coordinates) {
        int length = coordinates.length();
        JsonArray json = new JsonArray(length);
        for (int i = 0; i < length; i++) {
            json.add(formatLineString(coordinates.get(i)));
        }
        return json;
    }

    /**
     * Produces the same two-level shape as formatLineString, [[x,y],...], so only the "type" label
     * that formatObject writes tells a MultiPoint from a LineString in the output.
     */
    @NonNull
    @NotNull
    private static JsonArray formatMultiPoint(@NonNull @NotNull MultiPointCoordinates coordinates) {
        int length = coordinates.length();
        JsonArray json = new JsonArray(length);
        for (int i = 0; i < length; i++) {
            json.add(formatPoint(coordinates.get(i)));
        }
        return json;
    }

    /**
     * Deepest helper: polygons contain rings, rings contain points, and points contain numbers, so
     * the result is nested four arrays deep.
     */
    @NonNull
    @NotNull
    private static JsonArray formatMultiPolygon(@NonNull @NotNull MultiPolygonCoordinates coordinates) {
        int length = coordinates.length();
        JsonArray json = new JsonArray(length);
        for (int i = 0; i < length; i++) {
            json.add(formatPolygon(coordinates.get(i)));
        }
        return json;
    }

    /**
     * A null value yields the four-character text null instead of an exception. Any other value is
     * built as a JsonObject by formatObject and then serialized.
     */
    @NonNull
    @NotNull
    public static String format(@Nullable @org.jetbrains.annotations.Nullable DataValue value) {
        if (value == null) {
            return "null";
        }
        JsonObject json = formatObject(value);
        return json.toString();
    }

    /**
     * Branches first on family (isGeography, then isGeometry) and then on the type code. An
     * unlisted code inside a family throws UndefinedException, and a type in neither family throws
     * JsonException with the type's name. The SRS code is written before "type" and "coordinates",
     * so when a crs member is present it is set first.
     */
    @NonNull
    @NotNull
    public static JsonObject formatObject(@NonNull @NotNull DataValue value) {
        DataType type = value.getDataType();
        int typeCode = type.getCode();

        if (type.isGeography()) {
            GeographyValue geographyValue = Any_as_data_GeographyValue.cast(value);

            JsonObject json = new JsonObject();
            // Geography values default to SRID 4326, which is then left out of the output
            formatSRID(json, geographyValue.getSrsCode(), 4326);

            // Each member goes through a recursive formatObject call, so it gets its own crs when
            // its SRS is not 4326, and nested collections recurse further. The label is
            // "GeometryCollection" even for geography, which is the label parseObject maps back to
            // 38.
            if (typeCode == 38) {
                GeographyCollection geographyCollection = Any_as_data_GeographyCollection.cast(value);

                JsonArray geometries = new JsonArray();
                GeographyValueList geographyList = geographyCollection.getGeographies();
                int length = geographyList.length();
                for (int i = 0; i < length; i++) {
                    GeographyValue geography = geographyList.get(i);
                    JsonObject geometry = formatObject(geography);
                    geometries.add(geometry);
                }

                json.setString("type", "GeometryCollection");
                json.setArray("geometries", geometries);
            } else {
                // Code-to-label mapping for geography: 32 Point, 33 MultiPoint, 34 LineString, 35
                // MultiLineString, 36 Polygon, 37 MultiPolygon. parseObject uses the same mapping,
                // so when the expected type is a geography type, a formatted value parses back to
                // the same code.
                switch (typeCode) {
                    case 34: {
                        GeographyLineString geographyLineString = Any_as_data_GeographyLineString.cast(value);
                        LineStringCoordinates coordinates = geographyLineString.getCoordinates();

                        json.setString("type", "LineString");
                        json.setArray("coordinates", formatLineString(coordinates));
                        break;
                    }

                    case 35: {
                        GeographyMultiLineString geographyMultiLineString = Any_as_data_GeographyMultiLineString.cast(value);
                        MultiLineStringCoordinates coordinates = geographyMultiLineString.getCoordinates();

                        json.setString("type", "MultiLineString");
                        json.setArray("coordinates", formatMultiLineString(coordinates));
                        break;
                    }

                    case 33: {
                        GeographyMultiPoint geographyMultiPoint = Any_as_data_GeographyMultiPoint.cast(value);
                        MultiPointCoordinates coordinates = geographyMultiPoint.getCoordinates();

                        json.setString("type", "MultiPoint");
                        json.setArray("coordinates", formatMultiPoint(coordinates));
                        break;
                    }

                    case 37: {
                        GeographyMultiPolygon geographyMultiPolygon = Any_as_data_GeographyMultiPolygon.cast(value);
                        MultiPolygonCoordinates coordinates = geographyMultiPolygon.getCoordinates();

                        json.setString("type", "MultiPolygon");
                        json.setArray("coordinates", formatMultiPolygon(coordinates));
                        break;
                    }

                    // A point's "coordinates" is a flat number array such as [8.68, 50.11], unlike
                    // the other shapes, which nest arrays.
                    case 32: {
                        GeographyPoint geographyPoint = Any_as_data_GeographyPoint.cast(value);
                        PointCoordinates coordinates = geographyPoint.getCoordinates();

                        json.setString("type", "Point");
                        json.setArray("coordinates", formatPoint(coordinates));
                        break;
                    }

                    case 36: {
                        GeographyPolygon geographyPolygon = Any_as_data_GeographyPolygon.cast(value);
                        PolygonCoordinates coordinates = geographyPolygon.getCoordinates();

                        json.setString("type", "Polygon");
                        json.setArray("coordinates", formatPolygon(coordinates));
                        break;
                    }

                    default:
                        throw new UndefinedException();
                }
            }

            return json;
        }

        if (type.isGeometry()) {
            GeometryValue geometryValue = Any_as_data_GeometryValue.cast(value);

            JsonObject json = new JsonObject();
            // With a default of 0, a geometry value whose SRS is 0 gets no crs. One whose SRS is
            // 4326 gets a crs named "EPSG:4326", which is the opposite of the geography branch.
            formatSRID(json, geometryValue.getSrsCode(), 0);

            // Geometry codes 42–48 mirror the geography codes 32–38 shifted by ten: 48 is the
            // collection, 42 Point, 43 MultiPoint, 44 LineString, 45 MultiLineString, 46 Polygon
            // and 47 MultiPolygon.
            if (typeCode == 48) {
                GeometryCollection geometryCollection = Any_as_data_GeometryCollection.cast(value);

                json.setString("type", "GeometryCollection");
                JsonArray geometries = new JsonArray();
                GeometryValueList geometryList = geometryCollection.getGeometries();
                int length = geometryList.length();
                for (int i = 0; i < length; i++) {
                    GeometryValue geometry = geometryList.get(i);
                    // The recursion lets each member write its own crs against the geometry
                    // default of 0, independent of the collection's SRS.
                    JsonObject geometryJson = formatObject(geometry);
                    geometries.add(geometryJson);
                }
                json.setArray("geometries", geometries);
            } else {
                switch (typeCode) {
                    case 44: {
                        GeometryLineString geometryLineString = Any_as_data_GeometryLineString.cast(value);
                        LineStringCoordinates coordinates = geometryLineString.getCoordinates();

                        json.setString("type", "LineString");
                        json.setArray("coordinates", formatLineString(coordinates));
                        break;
                    }

                    case 45: {
                        GeometryMultiLineString geometryMultiLineString = Any_as_data_GeometryMultiLineString.cast(value);
                        MultiLineStringCoordinates coordinates = geometryMultiLineString.getCoordinates();

                        json.setString("type", "MultiLineString");
                        json.setArray("coordinates", formatMultiLineString(coordinates));
                        break;
                    }

                    case 43: {
                        GeometryMultiPoint geometryMultiPoint = Any_as_data_GeometryMultiPoint.cast(value);
                        MultiPointCoordinates coordinates = geometryMultiPoint.getCoordinates();

                        json.setString("type", "MultiPoint");
                        json.setArray("coordinates", formatMultiPoint(coordinates));
                        break;
                    }

                    case 47: {
                        GeometryMultiPolygon geometryMultiPolygon = Any_as_data_GeometryMultiPolygon.cast(value);
                        MultiPolygonCoordinates coordinates = geometryMultiPolygon.getCoordinates();

                        json.setString("type", "MultiPolygon");
                        json.setArray("coordinates", formatMultiPolygon(coordinates));
                        break;
                    }

                    case 42: {
                        GeometryPoint geometryPoint = Any_as_data_GeometryPoint.cast(value);
                        PointCoordinates coordinates = geometryPoint.getCoordinates();

                        json.setString("type", "Point");
                        json.setArray("coordinates", formatPoint(coordinates));
                        break;
                    }

                    case 46: {
                        GeometryPolygon geometryPolygon = Any_as_data_GeometryPolygon.cast(value);
                        PolygonCoordinates coordinates = geometryPolygon.getCoordinates();

                        json.setString("type", "Polygon");
                        json.setArray("coordinates", formatPolygon(coordinates));
                        break;
                    }

                    default:
                        throw new UndefinedException();
                }
            }

            return json;
        }

        // Reached only when the type is neither geography nor geometry, for example a string or
        // integer DataValue.
        throw JsonException.withMessage(CharBuffer.join3("GeoJson.format: unexpected type = ", type.getName(), "."));
    }

    /**
     * Innermost level: each coordinate becomes a JSON number through JsonValue.fromDouble. The
     * number of entries follows the PointCoordinates length unchecked, so a point holding three
     * values becomes [x, y, z].
     */
    @NonNull
    @NotNull
    private static JsonArray formatPoint(@NonNull @NotNull PointCoordinates coordinates) {
        int length = coordinates.length();
        JsonArray json = new JsonArray(length);
        for (int i = 0; i < length; i++) {
            json.add(JsonValue.fromDouble(coordinates.get(i)));
        }
        return json;
    }

    /**
     * Each ring of the polygon is written as a line string, giving [[[x,y],...],...]. The ring
     * order in the output is the order held by PolygonCoordinates.
     */
    @NonNull
    @NotNull
    private static JsonArray formatPolygon(@NonNull @NotNull PolygonCoordinates coordinates) {
        int length = coordinates.length();
        JsonArray json = new JsonArray(length);
        for (int i = 0; i < length; i++) {
            json.add(formatLineString(coordinates.get(i)));
        }
        return json;
    }

    /**
     * Writes nothing when srid equals defaultSRID, which keeps output compact for the common case.
     * For example, a geometry with srid 2263 and default 0 gets "crs": {"type": "name",
     * "properties": {"name": "EPSG:2263"}}. parseSRID reads exactly this shape back and restores
     * the default when crs is absent.
     */
    private static void formatSRID(@NonNull @NotNull JsonObject json, int srid, int defaultSRID) {
        if (srid == defaultSRID) {
            return;
        }

        JsonObject crs = new JsonObject();
        JsonObject properties = new JsonObject();
        properties.setString("name", CharBuffer.join2("EPSG:", IntFunction.toString(srid)));
        crs.setString("type", "name");
        crs.setObject("properties", properties);
        json.setObject("crs", crs);
    }

    /**
     * Returns null when JsonElement.parse yields null. Any non-object element, such as a bare
     * array, raises JsonException wrapping a CastException. Otherwise the object is checked
     * against expectedType by parseObject.
     */
    @Nullable
    @org.jetbrains.annotations.Nullable
    public static DataValue parse(@NonNull @NotNull String s, @NonNull @NotNull DataType expectedType) {
        JsonElement element = JsonElement.parse(s);
        if (element == null) {
            return null;
        }
        if (!(element instanceof JsonObject)) {
            throw JsonException.withCause(CastException.cannotCast(element, "com.sap.client.odata.v4.json.JsonObject"));
        }

        return GeoJson.parseObject((JsonObject) element, expectedType);
    }

    /**
     * The caller has already created a value of the class matching expectedCode, and this method
     * only fills it in. The SRS code is set first, from crs or 4326 when crs is absent, and then
     * the members or coordinates follow. The casts below rely on parseObject pairing each code
     * with the matching class.
     */
    @NonNull
    @NotNull
    private static GeographyValue parseGeography(@NonNull @NotNull JsonObject json, int expectedCode, @NonNull @NotNull GeographyValue geographyValue) {
        int srid = parseSRID(json, 4326);
        geographyValue.setSrsCode(srid);

        if (expectedCode == 38) {
            GeographyCollection geographyCollection = Any_as_data_GeographyCollection.cast(geographyValue);

            // A "geometries" member is required here. The collection's list is replaced by a fresh
            // GeographyValueList created with the member count, and then filled. Each member is
            // parsed against BasicType.GEOGRAPHY_VALUE, so the member's own "type" label picks its
            // concrete class. A result that is not a GeographyValue throws UndefinedException.
            JsonArray geometries = json.getArray("geometries");
            int length = geometries.length();
            geographyCollection.setGeographies(new GeographyValueList(length));
            final DataType geographyValueType = BasicType.GEOGRAPHY_VALUE;
            for (int i = 0; i < length; i++) {
                JsonObject geometryJson = geometries.getObject(i);
                DataValue geometryValue = parseObject(geometryJson, geographyValueType);
                if (!(geometryValue instanceof GeographyValue)) {
                    throw new UndefinedException();
                }
                GeographyValue geography = (GeographyValue) geometryValue;
                geographyCollection.getGeographies().add(geography);
            }
        } else {
            // Every non-collection shape reads "coordinates". The switch then calls the helper
            // whose nesting depth matches the shape, from a flat array for a point to four levels
            // for a multipolygon.
            JsonArray coordinates = json.getArray("coordinates");

            switch (expectedCode) {
                case 34: {
                    GeographyLineString geographyLineString = Any_as_data_GeographyLineString.cast(geographyValue);
                    LineStringCoordinates geographyCoordinates = parseLineString(coordinates);
                    geographyLineString.setCoordinates(geographyCoordinates);
                    break;
                }

                case 35: {
                    GeographyMultiLineString geographyMultiLineString = Any_as_data_GeographyMultiLineString.cast(geographyValue);
                    MultiLineStringCoordinates multiLineStringCoordinates = parseMultiLineString(coordinates);
                    geographyMultiLineString.setCoordinates(multiLineStringCoordinates);
                    break;
                }

                case 33: {
                    GeographyMultiPoint geographyMultiPoint = Any_as_data_GeographyMultiPoint.cast(geographyValue);
                    MultiPointCoordinates multiPointCoordinates = parseMultiPoint(coordinates);
                    geographyMultiPoint.setCoordinates(multiPointCoordinates);
                    break;
                }

                case 37: {
                    GeographyMultiPolygon geographyMultiPolygon = Any_as_data_GeographyMultiPolygon.cast(geographyValue);
                    MultiPolygonCoordinates multiPolygonCoordinates = parseMultiPolygon(coordinates);
                    geographyMultiPolygon.setCoordinates(multiPolygonCoordinates);
                    break;
                }

                case 32: {
                    GeographyPoint geographyPoint = Any_as_data_GeographyPoint.cast(geographyValue);
                    PointCoordinates pointCoordinates = parsePoint(coordinates);
                    geographyPoint.setCoordinates(pointCoordinates);
                    break;
                }

                case 36: {
                    GeographyPolygon geographyPolygon = Any_as_data_GeographyPolygon.cast(geographyValue);
                    PolygonCoordinates polygonCoordinates = parsePolygon(coordinates);
                    geographyPolygon.setCoordinates(polygonCoordinates);
                    break;
                }

                default:
                    throw new UndefinedException();
            }
        }

        return geographyValue;
    }

    /**
     * Mirror of parseGeography for the geometry family. The only differences are the default SRID
     * of 0 when crs is absent, the geometry classes, and codes 42–48.
     */
    @NonNull
    @NotNull
    private static GeometryValue parseGeometry(@NonNull @NotNull JsonObject json, int expectedCode, @NonNull @NotNull GeometryValue geometryValue) {
        int srid = parseSRID(json, 0);
        geometryValue.setSrsCode(srid);

        if (expectedCode == 48) {
            GeometryCollection geometryCollection = Any_as_data_GeometryCollection.cast(geometryValue);

            // Members are parsed against BasicType.GEOMETRY_VALUE and must come back as a
            // GeometryValue, otherwise UndefinedException is thrown. A member without a crs gets
            // SRS 0 whatever the collection's own SRS is.
            JsonArray geometries = json.getArray("geometries");
            int length = geometries.length();
            geometryCollection.setGeometries(new GeometryValueList(length));
            final DataType geometryValueType = BasicType.GEOMETRY_VALUE;
            for (int i = 0; i < length; i++) {
                JsonObject geometryJson = geometries.getObject(i);
                DataValue element = parseObject(geometryJson, geometryValueType);
                if (!(element instanceof GeometryValue)) {
                    throw new UndefinedException();
                }
                GeometryValue geometryElement = (GeometryValue) element;
                geometryCollection.getGeometries().add(geometryElement);
            }
        } else {
            JsonArray coordinates = json.getArray("coordinates");

            switch (expectedCode) {
                case 44: {
                    GeometryLineString geometryLineString = Any_as_data_GeometryLineString.cast(geometryValue);
                    LineStringCoordinates geometryCoordinates = parseLineString(coordinates);
                    geometryLineString.setCoordinates(geometryCoordinates);
                    break;
                }

                case 45: {
                    GeometryMultiLineString geometryMultiLineString = Any_as_data_GeometryMultiLineString.cast(geometryValue);
                    MultiLineStringCoordinates multiLineStringCoordinates = parseMultiLineString(coordinates);
                    geometryMultiLineString.setCoordinates(multiLineStringCoordinates);
                    break;
                }

                case 43: {
                    GeometryMultiPoint geometryMultiPoint = Any_as_data_GeometryMultiPoint.cast(geometryValue);
                    MultiPointCoordinates multiPointCoordinates = parseMultiPoint(coordinates);
                    geometryMultiPoint.setCoordinates(multiPointCoordinates);
                    break;
                }

                case 47: {
                    GeometryMultiPolygon geometryMultiPolygon = Any_as_data_GeometryMultiPolygon.cast(geometryValue);
                    MultiPolygonCoordinates multiPolygonCoordinates = parseMultiPolygon(coordinates);
                    geometryMultiPolygon.setCoordinates(multiPolygonCoordinates);
                    break;
                }

                case 42: {
                    GeometryPoint geometryPoint = Any_as_data_GeometryPoint.cast(geometryValue);
                    PointCoordinates pointCoordinates = parsePoint(coordinates);
                    geometryPoint.setCoordinates(pointCoordinates);
                    break;
                }

                case 46: {
                    GeometryPolygon geometryPolygon = Any_as_data_GeometryPolygon.cast(geometryValue);
                    PolygonCoordinates polygonCoordinates = parsePolygon(coordinates);
                    geometryPolygon.setCoordinates(polygonCoordinates);
                    break;
                }

                default:
                    throw new UndefinedException();
            }
        }

        return geometryValue;
    }

    /**
     * Each entry must itself be an array and is read by parsePoint. For example, [[1,2],[3,4]]
     * gives a line with two points of two coordinates each. An empty array gives an empty line
     * string.
     */
    @NonNull
    @NotNull
    private static LineStringCoordinates parseLineString(@NonNull @NotNull JsonArray json) {
        int length = json.length();
        LineStringCoordinates coordinates = new LineStringCoordinates(length);
        for (int i = 0; i < length; i++) {
            JsonArray jsonCoordinates = json.getArray(i);
            PointCoordinates pointCoordinates = parsePoint(jsonCoordinates);
            coordinates.add(pointCoordinates);
        }
        return coordinates;
    }

    /**
     * Each entry is one line string, parsed by parseLineString, so the input is nested three
     * arrays deep.
     */
    @NonNull
    @NotNull
    private static MultiLineStringCoordinates parseMultiLineString(@NonNull @NotNull JsonArray json) {
        int length = json.length();
        MultiLineStringCoordinates coordinates = new MultiLineStringCoordinates(length);
        for (int i = 0; i < length; i++) {
            JsonArray jsonCoordinates = json.getArray(i);
            LineStringCoordinates lineCoordinates = parseLineString(jsonCoordinates);
            coordinates.add(lineCoordinates);
        }
        return coordinates;
    }

    /**
     * Same input shape as parseLineString, two arrays deep. The result type alone distinguishes
     * the two.
     */
    @NonNull
    @NotNull
    private static MultiPointCoordinates parseMultiPoint(@NonNull @NotNull JsonArray json) {
        int length = json.length();
        MultiPointCoordinates coordinates = new MultiPointCoordinates(length);
        for (int i = 0; i < length; i++) {
            JsonArray jsonCoordinates = json.getArray(i);
            PointCoordinates pointCoordinates = parsePoint(jsonCoordinates);
            coordinates.add(pointCoordinates);
        }
        return coordinates;
    }

    /**
     * Each entry is a polygon's ring list passed to parsePolygon, so the input is nested four
     * arrays deep.
     */
    @NonNull
    @NotNull
    private static MultiPolygonCoordinates parseMultiPolygon(@NonNull @NotNull JsonArray json) {
        int length = json.length();
        MultiPolygonCoordinates coordinates = new MultiPolygonCoordinates(length);
        for (int i = 0; i < length; i++) {
            JsonArray jsonCoordinates = json.getArray(i);
            PolygonCoordinates polygonCoordinates = parsePolygon(jsonCoordinates);
            coordinates.add(polygonCoordinates);
        }
        return coordinates;
    }

    /**
     * Chooses the class to build from both the JSON "type" label and expectedType. The label gives
     * the shape, while expectedType.isGeography decides whether the geography or the geometry code
     * is used. The resulting code must then equal the expected code, after allowing the general
     * codes 31 and 41. A mismatch ends in a JsonException naming both types.
     */
    @NonNull
    @NotNull
    public static DataValue parseObject(@NonNull @NotNull JsonObject json, @NonNull @NotNull DataType expectedType) {
        int expectedCode = expectedType.getCode();
        int typeCode = 0;
        // A label not matched in the chain below, including a misspelled one, leaves typeCode at
        // 0, and no case of the later switch returns for that code.
        String typeLabel = json.getString("type");

        // Geography type codes run from 32 to 38, geometry type codes from 42 to 48
        if (StringOperator.equal(typeLabel, "Point")) {
            if (expectedType.isGeography()) {
                typeCode = 32;
            } else {
                typeCode = 42;
            }

        } else if (StringOperator.equal(typeLabel, "MultiPoint")) {
            if (expectedType.isGeography()) {
                typeCode = 33;
            } else {
                typeCode = 43;
            }

        } else if (StringOperator.equal(typeLabel, "LineString")) {
            if (expectedType.isGeography()) {
                typeCode = 34;
            } else {
                typeCode = 44;
            }

        } else if (StringOperator.equal(typeLabel, "MultiLineString")) {
            if (expectedType.isGeography()) {
                typeCode = 35;
            } else {
                typeCode = 45;
            }

        } else if (StringOperator.equal(typeLabel, "Polygon")) {
            if (expectedType.isGeography()) {
                typeCode = 36;
            } else {
                typeCode = 46;
            }

        } else if (StringOperator.equal(typeLabel, "MultiPolygon")) {
            if (expectedType.isGeography()) {
                typeCode = 37;
            } else {
                typeCode = 47;
            }

        } else if (StringOperator.equal(typeLabel, "GeometryCollection")) {
            if (expectedType.isGeography()) {
                typeCode = 38;
            } else {
                typeCode = 48;
            }
        }

        // An expected code of 31 or 41 accepts any geography or geometry type found, respectively
        if (typeCode != expectedCode) {
            // Example: expectedType with code 31 that reports isGeography, and the label
            // "Polygon". typeCode becomes 36, expectedCode is raised to 36, and the switch below
            // builds a GeographyPolygon.
            if (expectedCode == 31 && DataType.forCode(typeCode).isGeography()) {
                expectedCode = typeCode;
            } else if (expectedCode == 41 && DataType.forCode(typeCode).isGeometry()) {
                expectedCode = typeCode;
            }
        }

        // Each case returns only when typeCode equals expectedCode. For example, an expected
        // GeographyPoint (32) with the label "LineString" gives typeCode 34, which never meets
        // case 34 because the switch is on 32. Control then drops to the exception. Because
        // typeCode follows expectedType's family, a geography expectation never yields a geometry
        // code.
        switch (expectedCode) {
            case 34:
                if (typeCode == 34) {
                    return parseGeography(json, expectedCode, new GeographyLineString());
                }
                break;
            case 35:
                if (typeCode == 35) {
                    return parseGeography(json, expectedCode, new GeographyMultiLineString());
                }
                break;
            case 33:
                if (typeCode == 33) {
                    return parseGeography(json, expectedCode, new GeographyMultiPoint());
                }
                break;
            case 37:
                if (typeCode == 37) {
                    return parseGeography(json, expectedCode, new GeographyMultiPolygon());
                }
                break;
            case 32:
                if (typeCode == 32) {
                    return parseGeography(json, expectedCode, new GeographyPoint());
                }
                break;
            case 36:
                if (typeCode == 36) {
                    return parseGeography(json, expectedCode, new GeographyPolygon());
                }
                break;
            case 38:
                if (typeCode == 38) {
                    return parseGeography(json, expectedCode, new GeographyCollection());
                }
                break;
            case 44:
                if (typeCode == 44) {
                    return parseGeometry(json, expectedCode, new GeometryLineString());
                }
                break;
            case 45:
                if (typeCode == 45) {
                    return parseGeometry(json, expectedCode, new GeometryMultiLineString());
                }
                break;
            case 43:
                if (typeCode == 43) {
                    return parseGeometry(json, expectedCode, new GeometryMultiPoint());
                }
                break;
            case 47:
                if (typeCode == 47) {
                    return parseGeometry(json, expectedCode, new GeometryMultiPolygon());
                }
                break;
            case 42:
                if (typeCode == 42) {
                    return parseGeometry(json, expectedCode, new GeometryPoint());
                }
                break;
            case 46:
                if (typeCode == 46) {
                    return parseGeometry(json, expectedCode, new GeometryPolygon());
                }
                break;
            case 48:
                if (typeCode == 48) {
                    return parseGeometry(json, expectedCode, new GeometryCollection());
                }
                break;
            default:
                break;
        }

        // The message carries the raw label as read from the JSON, so an unrecognised label shows
        // up verbatim rather than as a code.
        throw JsonException.withMessage(
                CharBuffer.join5(
                        "GeoJson.parse: expected type = ",
                        expectedType.getName(),
                        ", found type = ",
                        typeLabel,
                        "."));
    }

    @NonNull
    @NotNull
    private static PointCoordinates parsePoint(@NonNull @NotNull JsonArray json) {
        int length = json.length();
        PointCoordinates pointCoordinates = new PointCoordinates(length);
        for (int i = 0; i < length; i++) {
            double coordinate = JsonValue.toDouble(json.get(i));
            pointCoordinates.add(coordinate);
        }
        return pointCoordinates;
    }

    /**
     * Each entry is one ring, read as a line string, and the rings are kept in input order.
     */
    @NonNull
    @NotNull
    private static PolygonCoordinates parsePolygon(@NonNull @NotNull JsonArray json) {
        int length = json.length();
        PolygonCoordinates coordinates = new PolygonCoordinates(length);
        for (int i = 0; i < length; i++) {
            JsonArray jsonCoordinates = json.getArray(i);
            LineStringCoordinates lineCoordinates = parseLineString(jsonCoordinates);
            coordinates.add(lineCoordinates);
        }
        return coordinates;
    }

    /**
     * Returns defaultSRID when there is no crs member. Otherwise the crs must be of type "name"
     * with a properties.name that starts with "EPSG:", and any other form throws JsonException
     * with the offending value. This is the inverse of formatSRID.
     */
    private static int parseSRID(@NonNull @NotNull JsonObject value, int defaultSRID) {
        JsonObject crs = value.getNullableObject("crs");
        if (crs == null) {
            return defaultSRID;
        }
        String type = crs.getString("type");
        if (StringOperator.notEqual(type, "name")) {
            throw JsonException.withMessage(CharBuffer.join3("Expected crs type = \"name\", found crs type = \"", type, "\"."));
        }
        JsonObject crsProperties = crs.getObject("properties");
        String crsName = crsProperties.getString("name");
        if (!StringFunction.startsWith(crsName, "EPSG:")) {
            throw JsonException.withMessage(CharBuffer.join3("Expected crs name with EPSG legacy identifier, found \"", crsName, "\"."));
        }
        // Drops the five characters of the "EPSG:" prefix and hands the rest to
        // SchemaFormat.toInt, so "EPSG:3857" yields 3857. A name of just "EPSG:" leaves an empty
        // string for that conversion.
        crsName = StringFunction.substring(crsName, 5);
        int srid = SchemaFormat.toInt(crsName);
        return srid;
    }
}
