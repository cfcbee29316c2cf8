/*
 * Converts OData geography and geometry values to GML elements inside Atom XML, and back again.
 * Writing starts at format, which dispatches on the value's type code to a writer for each shape;
 * these writers build g:-prefixed elements, and collection values call format again for each
 * member. Reading starts at parse, which settles a concrete type name from a "type" attribute or,
 * failing that, from the first child's tag through parseType. parseGeography or parseGeometry then
 * fills a fresh value using readers that gather pos, posList and coordinates text. Readers handed
 * the value under construction copy srsName and a numeric code into it through parseSRS, while
 * nested reads pass null and leave it alone. Every member is static, and there is no shared
 * mutable state.
 */
package com.sap.client.odata.v4.atom;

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
import com.sap.client.odata.v4.StringList;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CharFunction;
import com.sap.client.odata.v4.core.DoubleFunction;
import com.sap.client.odata.v4.core.Ignore;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.NullableDouble;
import com.sap.client.odata.v4.core.NullableInt;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.SchemaFormat;
import com.sap.client.odata.v4.core.StringDefault;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.StringOperator;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.core.UsageException;
import com.sap.client.odata.v4.xml.XmlElement;
import com.sap.client.odata.v4.xml.XmlElementList;
import com.sap.client.odata.v4.xml.XmlNode;
import com.sap.client.odata.v4.xml.XmlNodeList;

/**
 * Atom format helper.
 *
 */
public abstract class GeoAtom {

// Constants

    @NonNull
    private static final String COORDINATES = "coordinates";
    /**
     * The mixed-case names below name elements on output and match them exactly through findAll on
     * input.
     */
    @NonNull
    private static final String EXTERIOR = "exterior";
    @NonNull
    private static final String GEOMETRY_MEMBERS = "geometryMembers";
    /**
     * The lower-case twins are compared against local names that have already been lower-cased, so
     * these matches ignore case.
     */
    @NonNull
    private static final String GEOMETRY_MEMBERS_LC = "geometrymembers";
    @NonNull
    private static final String GEOMETRY_MEMBER = "geometryMember";
    @NonNull
    private static final String GEOMETRY_MEMBER_LC = "geometrymember";
    @NonNull private static final String LINE_STRING = "LineString";
    @NonNull
    private static final String LINE_STRING_LC = "linestring";
    @NonNull
    private static final String MULTI_CURVE = "MultiCurve";
    @NonNull
    private static final String MULTI_CURVE_LC = "multicurve";
    @NonNull
    private static final String MULTI_GEOMETRY = "MultiGeometry";
    @NonNull
    private static final String MULTI_GEOMETRY_LC = "multigeometry";
    @NonNull
    private static final String MULTI_LINE_STRING = "MultiLineString";
    @NonNull private static final String MULTI_POINT = "MultiPoint";
    @NonNull
    private static final String MULTI_POINT_LC = "multipoint";
    @NonNull private static final String MULTI_POLYGON = "MultiPolygon";
    @NonNull private static final String MULTI_SURFACE = "MultiSurface";
    @NonNull
    private static final String MULTI_SURFACE_LC = "multisurface";
    @NonNull private static final String POINT = "Point";
    @NonNull private static final String POINT_LC = "point";
    @NonNull private static final String POLYGON = "Polygon";
    @NonNull private static final String POLYGON_LC = "polygon";
    @NonNull private static final String POS = "pos";
    @NonNull private static final String POS_LIST = "posList";
    /**
     * On output this is written with a "g:" prefix. On input it is read as a plain attribute name
     * through getAttribute.
     */
    @NonNull
    private static final String SRS_NAME = "srsName";
    @NonNull
    private static final String LINEAR_RING = "LinearRing";

    /**
     * Builds the exception without throwing it, so each caller writes "throw cannotParse(...)".
     * The element's string form goes into the message to show which GML fragment failed.
     */
    @NonNull
    private static AtomException cannotParse(@NonNull XmlElement element) {
        return AtomException.withMessage(CharBuffer.join2("Cannot parse coordinates from GML element: ", ObjectFunction.toString(element)));
    }

    /**
     * Walks the tree depth-first in pre-order and appends every element whose local name equals
     * name exactly, case-sensitively, starting with element itself. Results therefore come in
     * document order, so an outer match comes before the matches nested inside it.
     */
    private static void findAll(@NonNull XmlElement element, @NonNull String name, @NonNull XmlElementList result) {
        if (StringOperator.equal(element.getLocalName(), name)) {
            result.add(element);
        }

        XmlNodeList children = element.getChildNodes();
        int childCount = children.length();
        for (int index = 0; index < childCount; index++) {
            XmlNode node = children.get(index);
            // Text and other non-element nodes are skipped. Only elements are searched further.
            if (node instanceof XmlElement) {
                findAll((XmlElement)node, name, result);
            }
        }
    }

    /**
     * Uses the same pre-order walk as findAll but stops at the first match. It returns null when
     * neither element nor any descendant has the local name.
     */
    @Nullable
    static private XmlElement findOne(@NonNull XmlElement element, @NonNull String name) {
        if (StringOperator.equal(element.getLocalName(), name)) {
            return element;
        }

        XmlNodeList children = element.getChildNodes();
        int childCount = children.length();
        for (int index = 0; index < childCount; index++) {
            XmlNode node = children.get(index);
            if (node instanceof XmlElement) {
                // A child subtree that has no match gives null, and the search then moves on to
                // the next sibling.
                XmlElement result = findOne((XmlElement)node, name);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Appends one GML element for value under root. Each concrete shape reads its coordinates, SRS
     * code and SRS name and passes nested=false, so the top-level shape always carries a g:srsName
     * attribute. A type code not handled by either switch falls through to the UsageException at
     * the end.
     */
    public static void format(@NonNull XmlElement root, @NonNull DataValue value) {
        DataType type = value.getDataType();
        int typeCode = type.getCode();
        // Both switches branch on the same type code. The geography or geometry flag only decides
        // which switch is tried; a code not listed in that switch drops out and reaches the
        // exception.
        if (type.isGeography()) {
            switch (typeCode) {
                case 32: {
                    GeographyPoint geo = Any_as_data_GeographyPoint.cast(value);
                    formatPoint(root, geo.getCoordinates(), geo.getSrsCode(), geo.getSrsName(), false);
                    return;
                }
                case 33: {
                    GeographyMultiPoint geo = Any_as_data_GeographyMultiPoint.cast(value);
                    formatMultiPoint(root, geo.getCoordinates(), geo.getSrsCode(), geo.getSrsName(), false);
                    return;
                }
                case 34: {
                    GeographyLineString geo = Any_as_data_GeographyLineString.cast(value);
                    formatLineString(root, geo.getCoordinates(), geo.getSrsCode(), geo.getSrsName(), false);
                    return;
                }
                case 35: {
                    GeographyMultiLineString geo = Any_as_data_GeographyMultiLineString.cast(value);
                    formatMultiLineString(root, geo.getCoordinates(), geo.getSrsCode(), geo.getSrsName(), false);
                    return;
                }
                case 36: {
                    GeographyPolygon geo = Any_as_data_GeographyPolygon.cast(value);
                    formatPolygon(root, geo.getCoordinates(), geo.getSrsCode(), geo.getSrsName(), false);
                    return;
                }
                case 37: {
                    GeographyMultiPolygon geo = Any_as_data_GeographyMultiPolygon.cast(value);
                    formatMultiPolygon(root, geo.getCoordinates(), geo.getSrsCode(), geo.getSrsName(), false);
                    return;
                }
                // A geography collection writes its members first, each through format and so each
                // with its own srsName. The collection's srsName attribute is then set on root
                // itself, not on the MultiGeometry element that was just added.
                case 38: {
                    GeographyCollection geo = Any_as_data_GeographyCollection.cast(value);
                    formatMultiGeography(root, geo.getGeographies());
                    String srsName = formatSRS(geo.getSrsCode(), geo.getSrsName());
                    root.addAttribute("g:" + SRS_NAME, srsName);
                    return;
                }
            }
        }

        // The geometry branch mirrors the geography branch case for case. The two differ only in
        // the cast types and in the collection's getGeometries accessor.
        if (type.isGeometry()) {
            switch (typeCode) {
                case 42: {
                    GeometryPoint geo = Any_as_data_GeometryPoint.cast(value);
                    formatPoint(root, geo.getCoordinates(), geo.getSrsCode(), geo.getSrsName(), false);
                    return;
                }
                case 43: {
                    GeometryMultiPoint geo = Any_as_data_GeometryMultiPoint.cast(value);
                    formatMultiPoint(root, geo.getCoordinates(), geo.getSrsCode(), geo.getSrsName(), false);
                    return;
                }
                case 44: {
                    GeometryLineString geo = Any_as_data_GeometryLineString.cast(value);
                    formatLineString(root, geo.getCoordinates(), geo.getSrsCode(), geo.getSrsName(), false);
                    return;
                }
                case 45: {
                    GeometryMultiLineString geo = Any_as_data_GeometryMultiLineString.cast(value);
                    formatMultiLineString(root, geo.getCoordinates(), geo.getSrsCode(), geo.getSrsName(), false);
                    return;
                }
                case 46: {
                    GeometryPolygon geo = Any_as_data_GeometryPolygon.cast(value);
                    formatPolygon(root, geo.getCoordinates(), geo.getSrsCode(), geo.getSrsName(), false);
                    return;
                }
                case 47: {
                    GeometryMultiPolygon geo = Any_as_data_GeometryMultiPolygon.cast(value);
                    formatMultiPolygon(root, geo.getCoordinates(), geo.getSrsCode(), geo.getSrsName(), false);
                    return;
                }
                case 48: {
                    GeometryCollection geo = Any_as_data_GeometryCollection.cast(value);
                    // As in the geography case, srsName is added to root after the member elements
                    // have been appended.
                    formatMultiGeometry(root, geo.getGeometries());
                    String srsName = formatSRS(geo.getSrsCode(), geo.getSrsName());
                    root.addAttribute("g:" + SRS_NAME, srsName);
                    return;
                }
            }
        }

        // This is reached when the type is neither geography nor geometry, or when its code has no
        // case in the matching switch.
        throw UsageException.withMessage(CharBuffer.join2("GeoAtom.format: unexpected type = ", type.getName()));
    }

    /**
     * Writes g:LineString holding one g:posList of all its points. For a line with points (1,2)
     * and (3,4) the text is "1.0 2.0 3.0 4.0", assuming DoubleFunction writes doubles in that
     * form.
     */
    private static void formatLineString(@NonNull XmlElement root, @NonNull LineStringCoordinates coordinates, int srsCode, @Nullable String srsName, boolean nested) {
        XmlElement lineStringNode = XmlElement.withName("g:" + LINE_STRING);
        // Members of a MultiCurve pass nested=true, so only the enclosing element carries the SRS
        // attribute.
        if (!nested) {
            String srsNode = formatSRS(srsCode, srsName);
            lineStringNode.addAttribute("g:" + SRS_NAME, srsNode);
        }

        lineStringNode.addElement(formatPosListLineString(coordinates, srsCode));

        root.addElement(lineStringNode);
    }

    /**
     * Writes g:MultiGeometry/g:geometryMembers and puts every member inside the single members
     * element. An empty list still produces both elements with no children. Each member goes
     * through the public format and is written as a complete top-level shape.
     */
    private static void formatMultiGeography(@NonNull XmlElement root, @NonNull GeographyValueList geographies) {
        XmlElement collectionNode = XmlElement.withName("g:" + MULTI_GEOMETRY);
        XmlElement membersNode = XmlElement.withName("g:" + GEOMETRY_MEMBERS);

        int count = geographies.length();
        for (int index = 0; index < count; index++) {
            GeographyValue geography = geographies.get(index);
            format(membersNode, geography);
        }

        collectionNode.addElement(membersNode);

        root.addElement(collectionNode);
    }

    /**
     * Same layout as formatMultiGeography, applied to a geometry list. Members recurse through
     * format, so a collection nested inside a collection is written the same way again.
     */
    private static void formatMultiGeometry(@NonNull XmlElement root, @NonNull GeometryValueList geometries) {
        XmlElement collectionNode = XmlElement.withName("g:" + MULTI_GEOMETRY);
        XmlElement membersNode = XmlElement.withName("g:" + GEOMETRY_MEMBERS);

        int count = geometries.length();
        for (int index = 0; index < count; index++) {
            GeometryValue geometry = geometries.get(index);
            format(membersNode, geometry);
        }

        collectionNode.addElement(membersNode);

        root.addElement(collectionNode);
    }

    /**
     * Writes g:MultiCurve/g:curveMembers with one g:LineString per member line. The srsCode is
     * passed down only so that formatPosText receives it.
     */
    private static void formatMultiLineString(@NonNull XmlElement root, @NonNull MultiLineStringCoordinates coordinates, int srsCode, @Nullable String srsName, boolean nested) {
        XmlElement multiLineStringNode = XmlElement.withName("g:" + MULTI_CURVE);
        if (!nested) {
            String srsNode = formatSRS(srsCode, srsName);
            multiLineStringNode.addAttribute("g:" + SRS_NAME, srsNode);
        }

        // The members element is always added, even when there are no lines, so an empty
        // multi-line still gets an empty g:curveMembers.
        XmlElement curvesNode = XmlElement.withName("g:curveMembers");

        int count = coordinates.length();
        for (int index = 0; index < count; index++) {
            LineStringCoordinates element = coordinates.get(index);
            formatLineString(curvesNode, element, srsCode, srsName, true);
        }

        multiLineStringNode.addElement(curvesNode);

        root.addElement(multiLineStringNode);
    }

    /**
     * Writes g:MultiPoint/g:pointMembers with one nested g:Point, holding its own g:pos, for each
     * point. The writer does not use a single posList here.
     */
    private static void formatMultiPoint(@NonNull XmlElement root, @NonNull MultiPointCoordinates coordinates, int srsCode, @Nullable String srsName, boolean nested) {
        XmlElement multiPointNode = XmlElement.withName("g:" + MULTI_POINT);
        if (!nested) {
            String srsNode = formatSRS(srsCode, srsName);
            multiPointNode.addAttribute("g:" + SRS_NAME, srsNode);
        }

        XmlElement pointsNode = XmlElement.withName("g:pointMembers");

        int count = coordinates.length();
        for (int index = 0; index < count; index++) {
            PointCoordinates element = coordinates.get(index);
            formatPoint(pointsNode, element, srsCode, srsName, true);
        }

        multiPointNode.addElement(pointsNode);

        root.addElement(multiPointNode);
    }

    /**
     * Writes g:MultiSurface/g:surfaceMembers with one g:Polygon per member. Each polygon is
     * formatted with nested=true, so the rings carry no srsName of their own.
     */
    private static void formatMultiPolygon(@NonNull XmlElement root, @NonNull MultiPolygonCoordinates coordinates, int srsCode, @Nullable String srsName, boolean nested) {
        XmlElement multiPolygonNode = XmlElement.withName("g:" + MULTI_SURFACE);
        if (!nested) {
            String srsNode = formatSRS(srsCode, srsName);
            multiPolygonNode.addAttribute("g:" + SRS_NAME, srsNode);
        }

        XmlElement surfaceMembersNode = XmlElement.withName("g:surfaceMembers");

        int count = coordinates.length();
        for (int index = 0; index < count; index++) {
            PolygonCoordinates element = coordinates.get(index);
            formatPolygon(surfaceMembersNode, element, srsCode, srsName, true);
        }

        multiPolygonNode.addElement(surfaceMembersNode);

        root.addElement(multiPolygonNode);
    }

    /**
     * Writes g:Point holding a single g:pos with the point's two numbers.
     */
    private static void formatPoint(@NonNull XmlElement root, @NonNull PointCoordinates coordinates, int srsCode, @Nullable String srsName, boolean nested) {
        XmlElement pointNode = XmlElement.withName("g:" + POINT);
        if (!nested) {
            String srsNode = formatSRS(srsCode, srsName);
            pointNode.addAttribute("g:" + SRS_NAME, srsNode);
        }

        pointNode.addElement(formatPos(coordinates, srsCode));

        root.addElement(pointNode);
    }

    /**
     * Ring 0 becomes g:exterior/g:LinearRing, and every later ring becomes a g:LinearRing under
     * one shared g:interior element. With three rings, for example, the output holds one exterior
     * ring and one interior element containing two rings. A polygon with no rings writes an empty
     * g:Polygon.
     */
    private static void formatPolygon(@NonNull XmlElement root, @NonNull PolygonCoordinates coordinates, int srsCode, @Nullable String srsName, boolean nested) {
        XmlElement polygonNode = XmlElement.withName("g:" + POLYGON);
        if (!nested) {
            String srsNode = formatSRS(srsCode, srsName);
            polygonNode.addAttribute("g:" + SRS_NAME, srsNode);
        }

        int ringCount = coordinates.length();
        // The exterior is written before the interior element, so that parsePolygon, which gathers
        // LinearRing elements in document order, reads ring 0 back first.
        if (ringCount >= 1) {
            LineStringCoordinates ringCoords = coordinates.get(0);

            XmlElement exteriorNode = XmlElement.withName("g:" + EXTERIOR);

            XmlElement linearRingNode = XmlElement.withName("g:" + LINEAR_RING);
            linearRingNode.addElement(formatPosListLineString(ringCoords, srsCode));
            exteriorNode.addElement(linearRingNode);

            polygonNode.addElement(exteriorNode);
        }

        if (ringCount >= 2) {
            // One interior element collects all the inner rings. A separate interior element is
            // not created for each ring.
            XmlElement interiorNode = XmlElement.withName("g:interior");

            for (int ringIndex = 1; ringIndex < ringCount; ringIndex++) {
                LineStringCoordinates ringCoords = coordinates.get(ringIndex);

                XmlElement linearRingNode = XmlElement.withName("g:" + LINEAR_RING);
                linearRingNode.addElement(formatPosListLineString(ringCoords, srsCode));

                interiorNode.addElement(linearRingNode);
            }

            polygonNode.addElement(interiorNode);
        }

        root.addElement(polygonNode);
    }

    /**
     * Wraps the text of a single position in g:pos.
     */
    @NonNull
    private static XmlElement formatPos(@NonNull PointCoordinates coordinates, int srsCode) {
        String text = formatPosText(coordinates, srsCode);
        return XmlElement.withName("g:" + POS).addText(text);
    }

    /**
     * Joins the position text of every point with single spaces into one g:posList. The space goes
     * in only when the buffer is already non-empty, so no leading space appears. An empty line
     * string gives an empty posList.
     */
    @NonNull
    private static XmlElement formatPosListLineString(@NonNull LineStringCoordinates coordinates, int srsCode) {
        CharBuffer buffer = new CharBuffer();

        int count = coordinates.length();
        for (int index = 0; index < count; index++) {
            PointCoordinates element = coordinates.get(index);
            // This test relies on formatPosText always returning non-empty text, which holds
            // because it joins two numbers with a space.
            if (buffer.getLength() != 0) {
                buffer.add(' ');
            }
            buffer.append(formatPosText(element, srsCode));
        }

        return XmlElement.withName("g:" + POS_LIST).addText(buffer.toString());
    }

    /**
     * Builds the same space-joined posList text as formatPosListLineString, but iterates a
     * MultiPointCoordinates.
     */
    @NonNull
    private static XmlElement formatPosListMultiPoint(@NonNull MultiPointCoordinates coordinates, int srsCode) {
        CharBuffer buffer = new CharBuffer();

        int count = coordinates.length();
        for (int index = 0; index < count; index++) {
            PointCoordinates element = coordinates.get(index);
            if (buffer.getLength() != 0) {
                buffer.add(' ');
            }
            buffer.append(formatPosText(element, srsCode));
        }

        return XmlElement.withName("g:" + POS_LIST).addText(buffer.toString());
    }

    /**
     * Returns "<latitude> <longitude>" for one point. The srsCode takes no part in the output and
     * is only marked as deliberately unused.
     */
    @NonNull
    private static String formatPosText(@NonNull PointCoordinates coordinates, int srsCode) {
        Ignore.valueOf_int(srsCode); // only latitude and longitude are written
        return CharBuffer.join3(DoubleFunction.toString(coordinates.getLatitude()), " ", DoubleFunction.toString(coordinates.getLongitude()));
    }

    /**
     * An explicit srsName is written as given. Otherwise the name is built from a fixed EPSG URI
     * prefix followed by the decimal code, so code 1234 produces that prefix with "1234" appended.
     */
    @NonNull
    private static String formatSRS(int srsCode, @Nullable String srsName) {
        return srsName != null ? NullableString.getValue(srsName) : CharBuffer.join2("http://www.opengis.net/def/crs/EPSG/0/", IntFunction.toString(srsCode));
    }

    /**
     * @return A geography or geometry data value for the given GML element.
     * <p>The type is taken from the "type" attribute, or else from the local name of the first child element
     * (point, multipoint, linestring, multicurve, polygon, multisurface, multigeometry).
     * Coordinates are read from pos, posList and coordinates elements.
     */
    @NonNull public static DataValue parse(@NonNull XmlElement root, @NonNull DataType type) {
        // typeCode begins as the expected code and may be narrowed below to the concrete code
        // named in the XML.
        int typeCode = type.getCode();

        // An explicit "type" attribute takes priority. Only when it is absent does the first child
        // node decide the type, and parseType requires that node to be an element.
        String typeName = AtomValue.getOptionalAttribute(root, "type");
        if (typeName == null) {
            XmlNode first = root.getChildNodes().first();
            typeName = parseType(first, type);
        }

        // Strips the "Edm." namespace prefix, so "Edm.GeometryPolygon" becomes "GeometryPolygon",
        // the form DataType.forName is given.
        if (StringFunction.startsWith(typeName, "Edm.")) {
            typeName = StringFunction.substring(typeName, 4);
        }

        DataType metadataType = DataType.forName(typeName);
        boolean valid = true;
        int metadataTypeCode = metadataType.getCode();
        // A named type that differs from the expected one is still accepted in two cases: when the
        // expected code is 31 and the name is any geography type, and when it is 41 and the name
        // is any geometry type. In either case typeCode takes the named code, so once valid is
        // true typeCode always equals metadataTypeCode.
        if (metadataTypeCode != typeCode) {
            if ((type.getCode() == 31) && (metadataType.isGeography())) {
                typeCode = metadataTypeCode;
            }
            else if ((type.getCode() == 41) && (metadataType.isGeometry())) {
                typeCode = metadataTypeCode;
            }
            else {
                valid = false;
            }
        }

        // The fresh value built here is passed in as the result to fill. The readers also use it
        // as the metadata target, so they can set its SRS code and name.
        if (valid) {
            switch (metadataTypeCode) {
                case 32: return parseGeography(root, typeCode, new GeographyPoint());
                case 33: return parseGeography(root, typeCode, new GeographyMultiPoint());
                case 34: return parseGeography(root, typeCode, new GeographyLineString());
                case 35: return parseGeography(root, typeCode, new GeographyMultiLineString());
                case 36: return parseGeography(root, typeCode, new GeographyPolygon());
                case 37: return parseGeography(root, typeCode, new GeographyMultiPolygon());
                case 38: return parseGeography(root, typeCode, new GeographyCollection());

                case 42: return parseGeometry(root, typeCode, new GeometryPoint());
                case 43: return parseGeometry(root, typeCode, new GeometryMultiPoint());
                case 44: return parseGeometry(root, typeCode, new GeometryLineString());
                case 45: return parseGeometry(root, typeCode, new GeometryMultiLineString());
                case 46: return parseGeometry(root, typeCode, new GeometryPolygon());
                case 47: return parseGeometry(root, typeCode, new GeometryMultiPolygon());
                case 48: return parseGeometry(root, typeCode, new GeometryCollection());
            }
        }

        // This is reached on a type mismatch, and also for a valid named type whose code has no
        // case in the switch.
        throw AtomException.withMessage(CharBuffer.join4("GeoAtom.parse: expected type = ", type.getName(), ", found type = ", typeName));
    }

    @NonNull
    private static GeographyValue parseGeography(@NonNull XmlElement root, int typeCode, @NonNull GeographyValue result) {
        switch (typeCode) {
            case 32: {
                GeographyPoint point = Any_as_data_GeographyPoint.cast(result);
                // Passing result as the metadata lets parsePoint copy the Point element's srsName
                // and derived code into the value.
                PointCoordinates coordinates = parsePoint(root, result);
                point.setCoordinates(coordinates);
                break;
            }

            case 33: {
                GeographyMultiPoint multiPoint = Any_as_data_GeographyMultiPoint.cast(result);
                MultiPointCoordinates coordinates = parseMultiPoint(root, result);
                multiPoint.setCoordinates(coordinates);
                break;
            }

            case 34: {
                GeographyLineString lineString = Any_as_data_GeographyLineString.cast(result);
                LineStringCoordinates coordinates = parseLineString(root, result);
                lineString.setCoordinates(coordinates);
                break;
            }

            case 35: {
                GeographyMultiLineString multiLineString = Any_as_data_GeographyMultiLineString.cast(result);
                MultiLineStringCoordinates coordinates = parseMultiLineString(root, result);
                multiLineString.setCoordinates(coordinates);
                break;
            }

            case 36: {
                GeographyPolygon polygon = Any_as_data_GeographyPolygon.cast(result);
                PolygonCoordinates coordinates = parsePolygon(root, result);
                polygon.setCoordinates(coordinates);
                break;
            }

            case 37: {
                GeographyMultiPolygon multiPolygon = Any_as_data_GeographyMultiPolygon.cast(result);
                MultiPolygonCoordinates coordinates = parseMultiPolygon(root, result);
                multiPolygon.setCoordinates(coordinates);
                break;
            }

            case 38: {
                // For a collection, the SRS is read from root itself, since the member readers
                // below run with their own values.
                GeographyCollection collection = Any_as_data_GeographyCollection.cast(result);
                GeographyValueList geographies = parseGeographyValueList(root);
                collection.setGeographies(geographies);
                parseSRS(root, collection);
                break;
            }

            default:
                // Only codes 32 to 38 have cases here, and parse routes only those codes to this
                // method.
                throw new UndefinedException();
        }

        return result;
    }

    @NonNull
    private static GeographyValueList parseGeographyValueList(@NonNull XmlElement multiGeometries) {
        XmlElement elements = multiGeometries.getElement("MultiGeometry");
        if (elements != null) {
            GeographyValueList result = new GeographyValueList();

            // Child elements other than the two member containers are skipped without error.
            XmlElementList childElements = elements.getElements();
            int count = childElements.length();
            for (int index = 0; index < count; index++) {
                XmlElement element = childElements.get(index);
                String memberName = StringFunction.toLowerCase(element.getLocalName());
                if (StringOperator.equal(memberName, GEOMETRY_MEMBER_LC) || StringOperator.equal(memberName, GEOMETRY_MEMBERS_LC)) {
                    XmlNodeList memberElements = element.getChildNodes();
                    int memberCount = memberElements.length();
                    for (int memberIndex = 0; memberIndex < memberCount; memberIndex++) {
                        // Each child node of a container is cast to XmlElement before it is
                        // parsed.
                        XmlElement memberElement = Any_as_xml_XmlElement.cast(memberElements.get(memberIndex));
                        // The member is placed alone inside a fresh "wrapper" element, so that
                        // parse, finding no type attribute there, takes the member's tag as the
                        // first child and works out its concrete geography type.
                        DataValue geoMember = parse(XmlElement.withName("wrapper").addElement(memberElement), BasicType.GEOGRAPHY_VALUE);
                        // parse can return a geometry here only if the member's own type attribute
                        // names one. That case, and any other non-geography result, ends in
                        // UndefinedException.
                        if (geoMember instanceof GeographyValue) {
                            result.add((GeographyValue)geoMember);
                        }
                        else {
                            throw new UndefinedException();
                        }
                    }
                }
            }

            return result;
        }

        return new GeographyValueList();
    }

    @NonNull
    private static GeometryValue parseGeometry(@NonNull XmlElement root, int typeCode, @NonNull GeometryValue result) {
        switch (typeCode) {
            case 42: {
                GeometryPoint point = Any_as_data_GeometryPoint.cast(result);
                PointCoordinates coordinates = parsePoint(root, result);
                point.setCoordinates(coordinates);
                break;
            }

            case 43: {
                GeometryMultiPoint multiPoint = Any_as_data_GeometryMultiPoint.cast(result);
                MultiPointCoordinates coordinates = parseMultiPoint(root, result);
                multiPoint.setCoordinates(coordinates);
                break;
            }

            case 44: {
                GeometryLineString lineString = Any_as_data_GeometryLineString.cast(result);
                LineStringCoordinates coordinates = parseLineString(root, result);
                lineString.setCoordinates(coordinates);
                break;
            }

            case 45: {
                GeometryMultiLineString multiLineString = Any_as_data_GeometryMultiLineString.cast(result);
                MultiLineStringCoordinates coordinates = parseMultiLineString(root, result);
                multiLineString.setCoordinates(coordinates);
                break;
            }

            case 46: {
                GeometryPolygon polygon = Any_as_data_GeometryPolygon.cast(result);
                PolygonCoordinates coordinates = parsePolygon(root, result);
                polygon.setCoordinates(coordinates);
                break;
            }

            case 47: {
                GeometryMultiPolygon multiPolygon = Any_as_data_GeometryMultiPolygon.cast(result);
                MultiPolygonCoordinates coordinates = parseMultiPolygon(root, result);
                multiPolygon.setCoordinates(coordinates);
                break;
            }

            case 48: {
                GeometryCollection collection = Any_as_data_GeometryCollection.cast(result);
                GeometryValueList geometries = parseGeometryValueList(root);
                collection.setGeometries(geometries);
                parseSRS(root, collection);
                break;
            }

            default:
                throw new UndefinedException();
        }

        return result;
    }

    @NonNull
    private static GeometryValueList parseGeometryValueList(@NonNull XmlElement root) {
        XmlElement elements = root.getElement("MultiGeometry");
        if (elements != null) {
            GeometryValueList result = new GeometryValueList();

            XmlElementList childElements = elements.getElements();
            int count = childElements.length();
            for (int index = 0; index < count; index++) {
                XmlElement element = childElements.get(index);
                String memberName = StringFunction.toLowerCase(element.getLocalName());
                if (StringOperator.equal(memberName, GEOMETRY_MEMBER_LC) || StringOperator.equal(memberName, GEOMETRY_MEMBERS_LC)) {
                    XmlNodeList memberElements = element.getChildNodes();
                    int memberCount = memberElements.length();
                    for (int memberIndex = 0; memberIndex < memberCount; memberIndex++) {
                        XmlElement memberElement = Any_as_xml_XmlElement.cast(memberElements.get(memberIndex));
                        DataValue geoMember = parse(XmlElement.withName("wrapper").addElement(memberElement), BasicType.GEOMETRY_VALUE);
                        if (geoMember instanceof GeometryValue) {
                            result.add((GeometryValue) geoMember);
                        }
                        else {
                            throw new UndefinedException();
                        }
                    }
                }
            }

            return result;
        }

        return new GeometryValueList();
    }

    @NonNull
    private static LineStringCoordinates parseLineString(@NonNull XmlElement root, @Nullable DataValue metadata) {
        XmlElement element = root.getElement("LineString");
        if (element == null) {
            throw cannotParse(root);
        }

        LineStringCoordinates result = new LineStringCoordinates();

        // The SRS is applied before coordinates are read. With null metadata, as in calls from
        // parseMultiLineString, this does nothing.
        parseSRS(element, metadata);

        // Stage 1 searches pos, stage 2 posList and stage 3 (the default branch) coordinates. All
        // three stages always run and add to the same result.
        for (int nestedStage = 1; nestedStage <= 3; nestedStage++) {
            String nestedName;
            switch (nestedStage) {
                case 1:
                    nestedName = POS;
                    break;

                case 2:
                    nestedName = POS_LIST;
                    break;

                default:
                    nestedName = COORDINATES;
                    break;
            }

            XmlElementList nestedElements = new XmlElementList();
            findAll(element, nestedName, nestedElements);

            int elementCount = nestedElements.length();
            for (int elementIndex = 0; elementIndex < elementCount; elementIndex++) {
                XmlElement child = nestedElements.get(elementIndex);
                String text = child.getText();

                // Each element's text may hold any even count of numbers, separated by spaces or
                // commas.
                StringList parts = parseList(text);
                int partCount = parts.length();
                // An odd count of numbers cannot form complete pairs, so the whole parse fails and
                // names the offending element. Text with no numbers gives zero pairs and is
                // accepted.
                if (partCount % 2 != 0) {
                    throw cannotParse(child);
                }

                // Pairs are read with the first number as Y and the second as X. For example, "10
                // 20 30 40" yields the points (y=10, x=20) and (y=30, x=40).
                for (int partIndex = 0; partIndex < partCount; partIndex += 2) {
                    PointCoordinates point = new PointCoordinates(2);
                    point.setY(parsePointCoordinate(parts.get(partIndex)));
                    point.setX(parsePointCoordinate(parts.get(partIndex + 1)));
                    result.add(point);
                }
            }
        }

        return result;
    }

    /**
     * Turns commas into spaces, splits on single spaces and drops the empty pieces. Runs of
     * separators therefore collapse, so "1, 2  3" gives ["1","2","3"].
     */
    @NonNull
    private static StringList parseList(@NonNull String text) {
        return StringList.split(StringFunction.replaceAll(text, ",", " "), " ").dropEmpty();
    }

    @NonNull
    private static MultiLineStringCoordinates parseMultiLineString(@NonNull XmlElement root, @Nullable DataValue metadata) {
        XmlElement element = root.getElement("MultiCurve");
        if (element == null) {
            throw cannotParse(root);
        }

        MultiLineStringCoordinates result = new MultiLineStringCoordinates();

        parseSRS(element, metadata);

        // A single scratch element named like the MultiCurve is reused as a parent, so that
        // parseLineString can find each LineString as a direct child.
        XmlElement lineStringElement = XmlElement.withName(element.getName());

        XmlElementList nestedElements = new XmlElementList();
        findAll(element, LINE_STRING, nestedElements);

        int elementCount = nestedElements.length();
        for (int elementIndex = 0; elementIndex < elementCount; elementIndex++) {
            XmlElement child = nestedElements.get(elementIndex);

            // The scratch element is cleared before each member is added, so every pass sees
            // exactly one LineString.
            lineStringElement.getChildNodes().clear();
            lineStringElement.getChildNodes().add(child);

            // Null metadata means an srsName on a member line is not read; the enclosing
            // MultiCurve's SRS, applied above, is the one recorded.
            LineStringCoordinates parts = parseLineString(lineStringElement, null);
            result.add(parts);
        }

        return result;
    }

    @NonNull
    private static MultiPointCoordinates parseMultiPoint(@NonNull XmlElement root, @Nullable DataValue metadata) {
        XmlElement element = root.getElement("MultiPoint");
        if (element == null) {
            throw cannotParse(root);
        }

        MultiPointCoordinates result = new MultiPointCoordinates();

        parseSRS(element, metadata);

        // Uses the same three-stage scan as parseLineString, collecting points in the order pos,
        // then posList, then coordinates.
        for (int nestedStage = 1; nestedStage <= 3; nestedStage++) {
            String nestedName;
            switch (nestedStage) {
                case 1:
                    nestedName = POS;
                    break;

                case 2:
                    nestedName = POS_LIST;
                    break;

                default:
                    nestedName = COORDINATES;
                    break;
            }

            XmlElementList nestedElements = new XmlElementList();
            findAll(element, nestedName, nestedElements);

            int elementCount = nestedElements.length();
            for (int elementIndex = 0; elementIndex < elementCount; elementIndex++) {
                XmlElement child = nestedElements.get(elementIndex);
                String text = child.getText();

                StringList parts = parseList(text);
                int partCount = parts.length();
                if (partCount % 2 != 0) {
                    throw cannotParse(child);
                }

                for (int partIndex = 0; partIndex < partCount; partIndex += 2) {
                    PointCoordinates point = new PointCoordinates(2);
                    point.setY(parsePointCoordinate(parts.get(partIndex)));
                    point.setX(parsePointCoordinate(parts.get(partIndex + 1)));
                    result.add(point);
                }
            }
        }

        return result;
    }

    @NonNull
    private static MultiPolygonCoordinates parseMultiPolygon(@NonNull XmlElement root, @Nullable DataValue metadata) {
        XmlElement element = root.getElement("MultiSurface");
        if (element == null) {
            throw cannotParse(root);
        }

        MultiPolygonCoordinates result = new MultiPolygonCoordinates();

        parseSRS(element, metadata);

        // A scratch parent named like the MultiSurface is cleared and refilled for each polygon,
        // so that parsePolygon finds that polygon as a direct child.
        XmlElement polygonElement = XmlElement.withName(element.getName());

        XmlElementList nestedElements = new XmlElementList();
        findAll(element, POLYGON, nestedElements);

        int elementCount = nestedElements.length();
        for (int elementIndex = 0; elementIndex < elementCount; elementIndex++) {
            XmlElement child = nestedElements.get(elementIndex);

            polygonElement.getChildNodes().clear();
            polygonElement.getChildNodes().add(child);

            // Null metadata keeps a member polygon's srsName from being read. Only the
            // MultiSurface SRS, applied above, is kept.
            PolygonCoordinates parts = parsePolygon(polygonElement, null);
            result.add(parts);
        }

        return result;
    }

    @NonNull
    private static PointCoordinates parsePoint(@NonNull XmlElement root, @Nullable DataValue metadata) {
        XmlElement element = root.getElement("Point");
        if (element != null) {
            // The SRS is read from the Point element itself, before the coordinate search.
            parseSRS(element, metadata);

            element = findOne(root, POS);
            if (element == null) {
                element = findOne(root, COORDINATES);
            }

            if (element != null) {
                StringList parts = parseList(element.getText());
                // A position with one number, or with three or more, is rejected here rather than
                // truncated.
                if (parts.length() == 2) {
                    PointCoordinates result = new PointCoordinates(2);
                    result.setY(parsePointCoordinate(parts.get(0)));
                    result.setX(parsePointCoordinate(parts.get(1)));
                    return result;
                }
            }
        }

        throw cannotParse(root);
    }

    /**
     * Converts one coordinate through SchemaFormat.parseDouble. A null result, meaning the text
     * could not be parsed, becomes an AtomException that quotes the text.
     */
    private static double parsePointCoordinate(@NonNull String text) {
        Double result = SchemaFormat.parseDouble(text);
        if (result == null) {
            throw AtomException.withMessage(CharBuffer.join2("Invalid point coordinate: ", text));
        }

        return NullableDouble.getValue(result);
    }

    @NonNull
    private static PolygonCoordinates parsePolygon(@NonNull XmlElement root, @Nullable DataValue metadata) {
        XmlElement element = root.getElement("Polygon");
        if (element == null) {
            throw cannotParse(root);
        }

        PolygonCoordinates result = new PolygonCoordinates();

        // The SRS is applied before the ring check, so a polygon without rings still records its
        // srsName on metadata.
        parseSRS(element, metadata);

        XmlElementList nestedElements = new XmlElementList();
        findAll(element, LINEAR_RING, nestedElements);

        // With no LinearRing at all, the shared PolygonCoordinates.empty is returned instead of
        // the freshly created result.
        if (nestedElements.length() == 0) {
            return PolygonCoordinates.empty;
        }

        int elementCount = nestedElements.length();
        for (int elementIndex = 0; elementIndex < elementCount; elementIndex++) {
            XmlElement child = nestedElements.get(elementIndex);

            LineStringCoordinates coordinates = new LineStringCoordinates();

            // Inside each ring the same three stages run (pos, then posList, then coordinates),
            // and the search is limited to that ring's own subtree.
            for (int nestedStage = 1; nestedStage <= 3; nestedStage++) {
                String nestedName;
                switch (nestedStage) {
                    case 1:
                        nestedName = POS;
                        break;

                    case 2:
                        nestedName = POS_LIST;
                        break;

                    default:
                        nestedName = COORDINATES;
                        break;
                }

                XmlElementList nestedElements2 = new XmlElementList();
                findAll(child, nestedName, nestedElements2);

                int elementCount2 = nestedElements2.length();
                for (int elementIndex2 = 0; elementIndex2 < elementCount2; elementIndex2++) {
                    XmlElement child2 = nestedElements2.get(elementIndex2);
                    String text = child2.getText();

                    StringList parts = parseList(text);
                    int partCount = parts.length();
                    // Within a ring, an odd count of numbers fails the whole polygon and names the
                    // offending element.
                    if (partCount % 2 != 0) {
                        throw cannotParse(child2);
                    }

                    for (int partIndex = 0; partIndex < partCount; partIndex += 2) {
                        PointCoordinates point = new PointCoordinates(2);
                        point.setY(parsePointCoordinate(parts.get(partIndex)));
                        point.setX(parsePointCoordinate(parts.get(partIndex + 1)));
                        coordinates.add(point);
                    }
                }
            }

            result.add(coordinates);
        }

        return result;
    }

    /**
     * Copies srsName from element into metadata, together with a code taken from the name. Null
     * metadata or a missing or empty srsName leaves everything unchanged.
     */
    private static void parseSRS(@NonNull XmlElement element, @Nullable DataValue metadata) {
        if (metadata != null) {
            String srsName = StringDefault.emptyIfNull(element.getAttribute(SRS_NAME));
            if (srsName.length() == 0) {
                return;
            }

            int srsCode;
            try {
                // The code is taken from the trailing digits of the name
                int numberIndex = -1;
                // Scans backwards to the last non-digit and sets numberIndex just past it. For a
                // name ending in "/1234" the extracted suffix is "1234" and srsCode becomes 1234.
                // If every character is a digit, the loop never breaks and numberIndex stays -1.
                for (int index = srsName.length() - 1; index >= 0; index--) {
                    if (!CharFunction.isDigit(srsName.charAt(index))) {
                        numberIndex = index + 1;
                        break;
                    }
                }

                if (numberIndex != -1) {
                    String extracted = StringFunction.substring(srsName, numberIndex);
                    Integer parsed = SchemaFormat.parseInt(extracted);
                    // A suffix that will not parse raises an exception here, and the catch below
                    // turns it into the srsName error message.
                    if (parsed == null) {
                        throw AtomException.withMessage("CODE!");
                    }

                    srsCode = NullableInt.getValue(parsed);
                }
                else {
                    srsCode = -1;
                }

                // This branch covers a name made only of digits, such as "1234", which is
                // converted whole.
                if (srsCode == -1) {
                    // The name consists of digits only
                    srsCode = SchemaFormat.toInt(srsName);
                }
            }
            catch (RuntimeException error) {
                Ignore.valueOf_error(error);
                throw AtomException.withMessage(CharBuffer.join2("Invalid srsName (cannot determine srsCode): ", ObjectFunction.toString(element)));
            }

            // Name and code are set together, so the code on the value always comes from the name
            // stored with it.
            if (metadata instanceof GeographyValue) {
                GeographyValue geography = (GeographyValue)metadata;
                geography.setSrsCode(srsCode);
                geography.setSrsName(srsName);
            }
            else if (metadata instanceof GeometryValue) {
                GeometryValue geometry = (GeometryValue)metadata;
                geometry.setSrsCode(srsCode);
                geometry.setSrsName(srsName);
            }
        }
    }

    /**
     * Determine the type name of a given xml node and the given expected data type using the following logic
     * (local name compared in lower case):
     * <pre>
     * (1) if (expectedType.isGeography) switch(name) [point, multipoint, linestring, multicurve, polygon, multisurface, multigeometry]
     * (2) if (expectedType.isGeometry) switch(name) [point, multipoint, linestring, multicurve, polygon, multisurface, multigeometry]
     * (3) else throw
     * </pre>
     *
     * @param childNode the GML element to inspect
     * @param expectedType the expected type
     * @return The name of a concrete subtype of geography/geometry
     */
    @NonNull
    public static String parseType(@NonNull XmlNode childNode, @NonNull DataType expectedType) {
        // The node must be an element, because the first child that parse passes in is cast here
        // without a check.
        XmlElement element = Any_as_xml_XmlElement.cast(childNode);
        // Lower-casing the local name lets "Point", "POINT" and "point" all match the lower-case
        // constants.
        String xmlTag = StringFunction.toLowerCase(element.getLocalName());

        // (1)
        if (expectedType.isGeography()) {
            // The geography and geometry branches map the same seven tags. Only the prefix of the
            // returned type name differs.
            if (StringOperator.equal(xmlTag, POINT_LC)) {
                return "GeographyPoint";
            }
            else if (StringOperator.equal(xmlTag, MULTI_POINT_LC)) {
                return "GeographyMultiPoint";
            }
            else if (StringOperator.equal(xmlTag, LINE_STRING_LC)) {
                return "GeographyLineString";
            }
            else if (StringOperator.equal(xmlTag, MULTI_CURVE_LC)) {
                return "GeographyMultiLineString";
            }
            else if (StringOperator.equal(xmlTag, POLYGON_LC)) {
                return "GeographyPolygon";
            }
            else if (StringOperator.equal(xmlTag, MULTI_SURFACE_LC)) {
                return "GeographyMultiPolygon";
            }
            else if (StringOperator.equal(xmlTag, MULTI_GEOMETRY_LC)) {
                return "GeographyCollection";
            }
        }

        // (2)
        else if (expectedType.isGeometry()) {
            if (StringOperator.equal(xmlTag, POINT_LC)) {
                return "GeometryPoint";
            }
            else if (StringOperator.equal(xmlTag, MULTI_POINT_LC)) {
                return "GeometryMultiPoint";
            }
            else if (StringOperator.equal(xmlTag, LINE_STRING_LC)) {
                return "GeometryLineString";
            }
            else if (StringOperator.equal(xmlTag, MULTI_CURVE_LC)) {
                return "GeometryMultiLineString";
            }
            else if (StringOperator.equal(xmlTag, POLYGON_LC)) {
                return "GeometryPolygon";
            }
            else if (StringOperator.equal(xmlTag, MULTI_SURFACE_LC)) {
                return "GeometryMultiPolygon";
            }
            else if (StringOperator.equal(xmlTag, MULTI_GEOMETRY_LC)) {
                return "GeometryCollection";
            }
        }

        // (3)
        throw AtomException.withMessage(CharBuffer.join6(
                "GeoAtom.parseType: The xml tag \"", element.getName(), "\" could not be parsed to any meaningful GeoAtom type. ",
                "The expected type was \"", expectedType.getName(), "\"")
        );
    }

}
