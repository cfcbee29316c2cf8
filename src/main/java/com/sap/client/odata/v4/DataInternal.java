/*
 * Static helpers for OData data handling. They check and generate ETag strings, build a default
 * DataValue for a data type or a property, and map a DataType to its OData type name for a
 * protocol version. They also wrap query results and reach into StructureBase and Property
 * internals for other classes in this package. defaultForProperty chooses whether a default
 * applies and then calls defaultForDataType, which uses the private geography and geometry
 * builders at the end of the class for empty shapes. The only state is a set of static constants,
 * and xsVersion is computed once when the class loads.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.Assert;
import com.sap.client.odata.v4.core.BooleanArray;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.CharFunction;
import com.sap.client.odata.v4.core.DebugConsole;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UndefinedException;

import org.jetbrains.annotations.NotNull;

public abstract class DataInternal {

    /**
     * Reserved negative ID ranges for stream properties: type IDs run from -2999999 to -2000000
     * and ETag IDs from -1999999 to -1000000, so each range holds 1,000,000 values and the two do
     * not overlap.
     */
    public static final int STREAM_PROPERTY_MIN_TYPE_ID = -2999999;
    public static final int STREAM_PROPERTY_MAX_TYPE_ID = -2000000;
    public static final int STREAM_PROPERTY_MIN_ETAG_ID = -1999999;
    public static final int STREAM_PROPERTY_MAX_ETAG_ID = -1000000;
    /**
     * The three media property IDs (-3, -2, -1) lie above both stream ranges, so they cannot
     * collide with any stream ID.
     */
    public static final int MEDIA_PROPERTY_TYPE_ID = -3;
    public static final int MEDIA_PROPERTY_ETAG_ID = -2;
    public static final int MEDIA_PROPERTY_ID = -1;

    @NonNull
    @NotNull
    private static final String XS_VERSION_EQUALS_VALUE = "xs.version=20.7.1";

    /**
     * Parsed by getVersion during static initialisation, so a malformed version string is reported
     * the first time the class is loaded.
     */
    @NonNull
    @NotNull
    public static final String xsVersion = getVersion();

    @NonNull
    @NotNull
    public static final DataType ENTITY_LIST_TYPE = DataType.listOf(EntityType.undefined);

    @NonNull
    @NotNull
    public static final DataType DATA_LIST_TYPE = DataType.listOf(DataType.unknown);

    @NonNull
    @NotNull
    public static final DataType COMPLEX_LIST_TYPE = DataType.listOf(ComplexType.undefined);

    /**
     * Returns true for null, meaning that no ETag is always acceptable. A non-null value must
     * start with a double quote or with W/ and a double quote, and must end with a double quote.
     * For example "abc" and W/"abc" (with their quotes) pass, while a bare abc fails. A failure is
     * logged together with a stack dump, but the method still just returns false and does not
     * throw.
     */
    public static boolean checkETag(@Nullable @org.jetbrains.annotations.Nullable String etag) {
        boolean result = true;
        if (etag != null) {
            result = (StringFunction.startsWith(etag, "\"") || StringFunction.startsWith(etag, "W/\"")) && StringFunction.endsWith(etag, "\"");
            if (!result) {
                DebugConsole.error(CharBuffer.join2("Invalid ETag string: ", etag));
                DebugConsole.dumpStack();
            }
        }
        return result;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public static DataValue defaultForDataType(@NonNull @NotNull DataType type) {
        switch (type.getCode()) {
            case 1:
                return StringValue.empty;
            case 2:
                return BinaryValue.empty;
            case 3:
                return BooleanValue.of(false);
            case 4:
                return CharValue.of((char) 0);
            case 5:
                return ByteValue.zero;
            case 6:
                return ShortValue.zero;
            case 7:
                return IntValue.zero;
            case 8:
                return LongValue.zero;
            case 9:
                return IntegerValue.zero;
            case 10:
                return DecimalValue.zero;
            case 11:
                return FloatValue.zero;
            case 12:
                return DoubleValue.zero;
            case 13:
                return UnsignedByte.of(0);
            case 14:
                return UnsignedShort.of(0);
            case 17:
                // An enum defaults to its first member in list order. An enum type with no members
                // cannot produce a default, so it throws rather than returning null.
                EnumType enumerationType = Any_as_data_EnumType.cast(type);
                EnumValueList members = enumerationType.getMemberList();
                if (members.length() == 0) {
                    throw UndefinedException.withMessage(CharBuffer.join3("Enum type '", enumerationType.getQualifiedName(), "' has no members!"));
                }
                return members.get(0);
            case 18:
                return GuidValue.DEFAULT_GUID_VALUE;
            case 22:
                return LocalDate.DEFAULT_LOCAL_DATE;
            case 23:
                return LocalTime.DEFAULT_LOCAL_TIME;
            case 24:
                return LocalDateTime.DEFAULT_LOCAL_DATE_TIME;
            case 25:
                return GlobalDateTime.DEFAULT_GLOBAL_DATE_TIME;
            case 26:
                return DayTimeDuration.DEFAULT_DAY_TIME_DURATION;
            case 27:
                return YearMonthDuration.DEFAULT_YEAR_MONTH_DURATION;
            case 31:
            case 32:
                // Codes 31 and 32 share this path. A new point is built on every call, because
                // setSrsCode mutates it and a shared instance would carry changes across callers.
                GeographyPoint zeroGeographyPoint = GeographyPoint.withXY(0, 0);
                zeroGeographyPoint.setSrsCode(4326);
                return zeroGeographyPoint;
            case 33:
                return newGeographyMultiPoint(4326, MultiPointCoordinates.empty);
            case 34:
                return newGeographyLineString(4326, LineStringCoordinates.empty);
            case 35:
                return newGeographyMultiLineString(4326, MultiLineStringCoordinates.empty);
            case 36:
                return newGeographyPolygon(4326, PolygonCoordinates.empty);
            case 37:
                return newGeographyMultiPolygon(4326, MultiPolygonCoordinates.empty);
            case 38:
                return newGeographyCollection(GeographyValueList.empty, 4326);
            case 41:
            case 42:
                GeometryPoint zeroGeometryPoint = GeometryPoint.withXY(0, 0);
                zeroGeometryPoint.setSrsCode(0);
                return zeroGeometryPoint;
            case 43:
                return newGeometryMultiPoint(0, MultiPointCoordinates.empty);
            case 44:
                return newGeometryLineString(0, LineStringCoordinates.empty);
            case 45:
                return newGeometryMultiLineString(0, MultiLineStringCoordinates.empty);
            case 46:
                return newGeometryPolygon(0, PolygonCoordinates.empty);
            case 47:
                return newGeometryMultiPolygon(0, MultiPolygonCoordinates.empty);
            case 48:
                return newGeometryCollection(GeometryValueList.empty, 0);
            case 49:
                return StringValue.empty;
            case 51:
                return ComplexValue.ofType(Any_as_data_ComplexType.cast(type));
            case 52:
                return EntityValue.ofType(Any_as_data_EntityType.cast(type));
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
                // The path value records the original type code, so codes 80 to 84 each keep their
                // own kind while sharing the empty segment list.
                return DataPath.withSegments(type.getCode(), StringList.empty);
            case 61:
                // Codes 61, 62 and 63 return new, empty lists tagged with the requested list type.
                // A new list is built on every call, so callers can fill it without affecting each
                // other.
                return new DataValueList().withType(type);
            case 62:
                return new ComplexValueList().withType(type);
            case 63:
                return new EntityValueList().withType(type);
            case 87:
                // Handled after switch as common behavior
                break;
            default:
                throw UndefinedException.withMessage(CharBuffer.join2(CharBuffer.join2("No default value for type '", ObjectFunction.toString(type)), "'."));
        }
        return DataPath.withSegments(type.getCode(), StringList.empty);
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public static DataValue defaultForProperty(@NonNull @NotNull Property property) {
        // Passes ignoreNullable as true, so a non-nullable property with no predefined default
        // still receives the type default.
        return defaultForProperty(property, true);
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    public static DataValue defaultForProperty(@NonNull @NotNull Property property, boolean ignoreNullable) {
        if (property.isRemoved()) {
            return null;
        }
        DataValue defaultValue = property.getDefaultValue();
        if (defaultValue != null) {
            return defaultValue;                      // predefined default value
        }
        DataType type = property.getType();
        if (type.isEntity()) {
            return null;                              // no default value for entities
        }
        if (property.isNullable()) {
            if (!type.isList()) {
                return null;                          // nullable scalar or complex property
            }
        } else if (!ignoreNullable) {
            return null;
        }
        return defaultForDataType(type);              // construct default value by data type
    }

    public static void fixInferred(@NonNull @NotNull StructureBase structure) {
        // Delegates to the structure's own fixInferred, so code outside the structure class can
        // trigger it through this helper.
        structure.fixInferred();
    }

    @NonNull
    @NotNull
    public static String generateETag() {
        // Produces a weak ETag: W/ plus a double quote, the uppercased toString32 text of a random
        // GUID, and a closing double quote. The result always satisfies checkETag.
        return CharBuffer.join3("W/\"", StringFunction.toUpperCase(GuidValue.random().toString32()), "\"");
    }

    @NonNull
    @NotNull
    private static String getVersion() {
        // Takes the text after the last '=' in the constant and trims it. The result must be
        // non-empty, start with a digit and contain a dot, otherwise Assert.error is called with
        // the offending text.
        String version = StringFunction.trim(StringFunction.afterLast(XS_VERSION_EQUALS_VALUE, "="));
        if (version.length() == 0 || !CharFunction.isDigit(version.charAt(0)) || !StringFunction.includes(version, ".")) {
            Assert.error(CharBuffer.join2("Illegal XScript version: ", version));
        }
        return version;
    }

    @NonNull
    @NotNull
    public static String odataTypeName(@NonNull @NotNull DataType type, int version, boolean ignoreHashExternal, boolean noNamespace) {
        if (type.isList()) {
            return optionalHash(CharBuffer.join3("Collection(", odataTypeName(type.getItemType(), version, true, false), ")"), noNamespace);
        }
        // Versions at or above 400 choose the V4 names. Below that, date and date-time types map
        // to DateTime, and time-of-day and duration map to Time.
        boolean isV4 = version >= 400;
        String name;
        // A SimpleType switches on -1, which matches no case, so it always uses its own getName()
        // and never a built-in Edm name.
        switch (type instanceof SimpleType ? -1 : type.getCode()) {
            case 13:
                name = "Byte";
                break;
            case 5:
                name = "SByte";
                break;
            case 6:
                name = "Int16";
                break;
            case 7:
                name = "Int32";
                break;
            case 8:
                name = "Int64";
                break;
            case 10:
                name = "Decimal";
                break;
            // Codes 9 and 10 both map to Decimal, and codes 1 and 4 both map to String, so this
            // mapping cannot be reversed to recover the original code.
            case 9:
                name = "Decimal";
                break;
            case 11:
                name = "Single";
                break;
            case 12:
                name = "Double";
                break;
            case 1:
                name = "String";
                break;
            case 4:
                name = "String";
                break;
            case 18:
                name = "Guid";
                break;
            case 22:
                name = (isV4 ? "Date" : "DateTime");
                break;
            case 24:
                name = (isV4 ? "DateTimeOffset" : "DateTime");
                break;
            case 25:
                name = "DateTimeOffset";
                break;
            case 23:
                name = (isV4 ? "TimeOfDay" : "Time");
                break;
            case 26:
                name = (isV4 ? "Duration" : "Time");
                break;
            case 3:
                name = "Boolean";
                break;
            case 31:
                name = "Geography";
                break;
            case 41:
                name = "Geometry";
                break;
            case 2:
                name = "Binary";
                break;
            case 19:
                name = "Stream";
                break;
            case 81:
                name = "Path";
                break;
            case 82:
                name = "AnnotationPath";
                break;
            case 83:
                name = "PropertyPath";
                break;
            case 84:
                name = "NavigationPropertyPath";
                break;
            case 85:
                name = "AnyPropertyPath";
                break;
            default:
                name = type.getName();
                break;
        }
        // only non-derived basic, path and stream types get the "Edm." prefix
        boolean addedEdm = ignoreHashExternal && (type.isBasic() || type.isPath() || type.isStream()) && !type.isDerived();
        return optionalHash(optionalEdm(name, addedEdm), noNamespace);
    }

    @NonNull
    @NotNull
    private static String optionalEdm(@NonNull @NotNull String value, boolean optional) {
        // Adds "Edm." in front of the name when the flag is true, otherwise returns the name
        // unchanged.
        return optional ? CharBuffer.join2("Edm.", value) : value;
    }

    @NonNull
    @NotNull
    private static String optionalHash(@NonNull @NotNull String value, boolean optional) {
        // Adds "#" in front of the value when the flag is true, otherwise returns it unchanged.
        return optional ? CharBuffer.join2("#", value) : value;
    }

    @NonNull
    @NotNull
    public static QueryResult queryResult(@NonNull @NotNull DataQuery query, @Nullable @org.jetbrains.annotations.Nullable Object result) {
        if (result instanceof QueryResult) {
            return (QueryResult) result;
        }
        return new QueryResult(query, Any_asNullable_data_DataValue.cast(result));
    }

    public static void setOldProperty(@NonNull @NotNull Property toProperty, @NonNull @NotNull Property fromProperty) {
        // Gives code outside the property class access to record fromProperty as toProperty's old
        // property.
        toProperty.setOldProperty(fromProperty);
    }

    @NonNull
    @NotNull
    public static DataValueList structureDataList(@NonNull @NotNull StructureBase structure) {
        // Returns the structure's internal data list through get_data for code outside the
        // structure class.
        return structure.get_data();
    }

    @NonNull
    @NotNull
    public static BooleanArray structureHasArray(@NonNull @NotNull StructureBase structure) {
        // Returns the structure's internal boolean array through get_has, alongside
        // structureDataList.
        return structure.get_has();
    }

    @NonNull
    @NotNull
    private static GeographyMultiPoint newGeographyMultiPoint(int srsCode, @NonNull @NotNull MultiPointCoordinates coordinates) {
        // Each shape builder creates a new instance and sets its SRS code before its coordinates.
        // defaultForDataType passes the shared empty coordinate constants to these builders.
        GeographyMultiPoint multiPoint = new GeographyMultiPoint();
        multiPoint.setSrsCode(srsCode);
        multiPoint.setCoordinates(coordinates);
        return multiPoint;
    }

    @NonNull
    @NotNull
    private static GeographyLineString newGeographyLineString(int srsCode, @NonNull @NotNull LineStringCoordinates coordinates) {
        GeographyLineString lineString = new GeographyLineString();
        lineString.setSrsCode(srsCode);
        lineString.setCoordinates(coordinates);
        return lineString;
    }

    @NonNull
    @NotNull
    private static GeographyPolygon newGeographyPolygon(int srsCode, @NonNull @NotNull PolygonCoordinates coordinates) {
        GeographyPolygon polygon = new GeographyPolygon();
        polygon.setSrsCode(srsCode);
        polygon.setCoordinates(coordinates);
        return polygon;
    }

    @NonNull
    @NotNull
    private static GeographyMultiLineString newGeographyMultiLineString(int srsCode, @NonNull @NotNull MultiLineStringCoordinates coordinates) {
        GeographyMultiLineString multiLineString = new GeographyMultiLineString();
        multiLineString.setSrsCode(srsCode);
        multiLineString.setCoordinates(coordinates);
        return multiLineString;
    }

    @NonNull
    @NotNull
    private static GeographyMultiPolygon newGeographyMultiPolygon(int srsCode, @NonNull @NotNull MultiPolygonCoordinates coordinates) {
        GeographyMultiPolygon multiPolygon = new GeographyMultiPolygon();
        multiPolygon.setSrsCode(srsCode);
        multiPolygon.setCoordinates(coordinates);
        return multiPolygon;
    }

    @NonNull
    @NotNull
    private static GeographyCollection newGeographyCollection(@NonNull @NotNull GeographyValueList values, int srsCode) {
        // The collection builders take the value list first and the SRS code second, the reverse
        // of the shape builders, and apply the values before the SRS code.
        GeographyCollection collection = new GeographyCollection();
        collection.setGeographies(values);
        collection.setSrsCode(srsCode);
        return collection;
    }

    @NonNull
    @NotNull
    private static GeometryMultiPoint newGeometryMultiPoint(int srsCode, @NonNull @NotNull MultiPointCoordinates coordinates) {
        // Geometry builders mirror the geography ones. Their callers in defaultForDataType pass
        // SRS code 0 rather than 4326.
        GeometryMultiPoint multiPoint = new GeometryMultiPoint();
        multiPoint.setSrsCode(srsCode);
        multiPoint.setCoordinates(coordinates);
        return multiPoint;
    }

    @NonNull
    @NotNull
    private static GeometryLineString newGeometryLineString(int srsCode, @NonNull @NotNull LineStringCoordinates coordinates) {
        GeometryLineString lineString = new GeometryLineString();
        lineString.setSrsCode(srsCode);
        lineString.setCoordinates(coordinates);
        return lineString;
    }

    @NonNull
    @NotNull
    private static GeometryPolygon newGeometryPolygon(int srsCode, @NonNull @NotNull PolygonCoordinates coordinates) {
        GeometryPolygon polygon = new GeometryPolygon();
        polygon.setSrsCode(srsCode);
        polygon.setCoordinates(coordinates);
        return polygon;
    }

    @NonNull
    @NotNull
    private static GeometryMultiLineString newGeometryMultiLineString(int srsCode, @NonNull @NotNull MultiLineStringCoordinates coordinates) {
        GeometryMultiLineString multiLineString = new GeometryMultiLineString();
        multiLineString.setSrsCode(srsCode);
        multiLineString.setCoordinates(coordinates);
        return multiLineString;
    }

    @NonNull
    @NotNull
    private static GeometryMultiPolygon newGeometryMultiPolygon(int srsCode, @NonNull @NotNull MultiPolygonCoordinates coordinates) {
        GeometryMultiPolygon multiPolygon = new GeometryMultiPolygon();
        multiPolygon.setSrsCode(srsCode);
        multiPolygon.setCoordinates(coordinates);
        return multiPolygon;
    }

    @NonNull
    @NotNull
    private static GeometryCollection newGeometryCollection(@NonNull @NotNull GeometryValueList values, int srsCode) {
        // Builds a new geometry collection on each call and sets its geometries before its SRS
        // code, matching newGeographyCollection.
        GeometryCollection collection = new GeometryCollection();
        collection.setGeometries(values);
        collection.setSrsCode(srsCode);
        return collection;
    }

}
