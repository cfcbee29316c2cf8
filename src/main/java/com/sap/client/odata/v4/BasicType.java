/*
 * Named constants for the built-in basic data types, each built by DataType.getBasic from a
 * numeric type code and a name. BasicTypes stores these same constants in a list indexed by code
 * and a map keyed by name. So every code must be distinct and below 97, and every name distinct.
 * Codes are not contiguous and not in declaration order. No constant uses 17, 28 to 30, 39, 40, 86
 * or 88 and above. Several groups are declared in a different order from their codes.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

/**
 * Holds only static constants; being abstract, it cannot be constructed directly.
 */
public abstract class BasicType {

    // unknown basic type
    @NonNull
    public static final DataType UNKNOWN = DataType.unknown;

    // object basic type
    @NonNull
    public static final DataType OBJECT = DataType.getBasic(50, "object");

    // primitive basic types
    @NonNull
    public static final DataType STRING = DataType.getBasic(1, "string");
    /**
     * Codes 1 to 16 form one unbroken run of primitive types, from STRING through UNSIGNED_LONG.
     */
    @NonNull
    public static final DataType BINARY = DataType.getBasic(2, "binary");
    @NonNull
    public static final DataType BOOLEAN = DataType.getBasic(3, "boolean");
    @NonNull
    public static final DataType CHAR = DataType.getBasic(4, "char");
    @NonNull
    public static final DataType BYTE = DataType.getBasic(5, "byte");
    @NonNull
    public static final DataType SHORT = DataType.getBasic(6, "short");
    @NonNull
    public static final DataType INT = DataType.getBasic(7, "int");
    @NonNull
    public static final DataType LONG = DataType.getBasic(8, "long");
    /**
     * INTEGER (9) and DECIMAL (10) are separate codes from the fixed-width INT (7) and LONG (8).
     */
    @NonNull
    public static final DataType INTEGER = DataType.getBasic(9, "integer");
    @NonNull
    public static final DataType DECIMAL = DataType.getBasic(10, "decimal");
    @NonNull
    public static final DataType FLOAT = DataType.getBasic(11, "float");
    @NonNull
    public static final DataType DOUBLE = DataType.getBasic(12, "double");
    /**
     * The unsigned variants take codes 13 to 16, directly after DOUBLE at 12.
     */
    @NonNull
    public static final DataType UNSIGNED_BYTE = DataType.getBasic(13, "unsignedByte");
    @NonNull
    public static final DataType UNSIGNED_SHORT = DataType.getBasic(14, "unsignedShort");
    @NonNull
    public static final DataType UNSIGNED_INT = DataType.getBasic(15, "unsignedInt");
    /**
     * UNSIGNED_LONG ends the primitive run at 16; code 17 is left without a type, so
     * BasicTypes.byCode(17) returns null.
     */
    @NonNull
    public static final DataType UNSIGNED_LONG = DataType.getBasic(16, "unsignedLong");

    // generic EDM basic types
    @NonNull
    public static final DataType GUID_VALUE = DataType.getBasic(18, "GuidValue");
    /**
     * BYTE_STREAM and CHAR_STREAM continue from GUID_VALUE at 18 with 19 and 20.
     */
    @NonNull
    public static final DataType BYTE_STREAM = DataType.getBasic(19, "ByteStream");
    @NonNull
    public static final DataType CHAR_STREAM = DataType.getBasic(20, "CharStream");
    /**
     * DELTA_STREAM sits at 64, away from the other stream codes. STREAM_LINK, declared after it,
     * takes 21.
     */
    @NonNull
    public static final DataType DELTA_STREAM = DataType.getBasic(64, "DeltaStream");
    @NonNull
    public static final DataType STREAM_LINK = DataType.getBasic(21, "StreamLink");
    /**
     * LIST uses 60. It and DELTA_STREAM are the only codes between OBJECT at 50 and the path types
     * at 80.
     */
    @NonNull
    public static final DataType LIST = DataType.getBasic(60, "List");

    // built-in temporal EDM basic types
    @NonNull
    public static final DataType LOCAL_DATE = DataType.getBasic(22, "LocalDate");
    /**
     * The temporal types run 22 to 27 in declaration order, leaving 28 to 30 empty.
     */
    @NonNull
    public static final DataType LOCAL_TIME = DataType.getBasic(23, "LocalTime");
    @NonNull
    public static final DataType LOCAL_DATE_TIME = DataType.getBasic(24, "LocalDateTime");
    @NonNull
    public static final DataType GLOBAL_DATE_TIME = DataType.getBasic(25, "GlobalDateTime");
    @NonNull
    public static final DataType DAY_TIME_DURATION = DataType.getBasic(26, "DayTimeDuration");
    @NonNull
    public static final DataType YEAR_MONTH_DURATION = DataType.getBasic(27, "YearMonthDuration");

    // built-in EDM geography value basic types
    @NonNull
    public static final DataType GEOGRAPHY_VALUE = DataType.getBasic(31, "GeographyValue");
    /**
     * Within geography, the single shapes take the even codes 32, 34 and 36. Their multi forms
     * take the odd codes 33, 35 and 37. So declaration order here differs from code order.
     */
    @NonNull
    public static final DataType GEOGRAPHY_POINT = DataType.getBasic(32, "GeographyPoint");
    @NonNull
    public static final DataType GEOGRAPHY_LINE_STRING = DataType.getBasic(34, "GeographyLineString");
    @NonNull
    public static final DataType GEOGRAPHY_POLYGON = DataType.getBasic(36, "GeographyPolygon");
    @NonNull
    public static final DataType GEOGRAPHY_MULTI_POINT = DataType.getBasic(33, "GeographyMultiPoint");
    @NonNull
    public static final DataType GEOGRAPHY_MULTI_LINE_STRING = DataType.getBasic(35, "GeographyMultiLineString");
    @NonNull
    public static final DataType GEOGRAPHY_MULTI_POLYGON = DataType.getBasic(37, "GeographyMultiPolygon");
    /**
     * The collection follows at 38; 39 and 40 have no type.
     */
    @NonNull
    public static final DataType GEOGRAPHY_COLLECTION = DataType.getBasic(38, "GeographyCollection");

    // built-in EDM geometry value basic types
    @NonNull
    public static final DataType GEOMETRY_VALUE = DataType.getBasic(41, "GeometryValue");
    /**
     * Every geometry code equals its geography counterpart plus 10, e.g. GEOGRAPHY_POINT 32 and
     * GEOMETRY_POINT 42. A new shape should keep that offset to stay aligned.
     */
    @NonNull
    public static final DataType GEOMETRY_POINT = DataType.getBasic(42, "GeometryPoint");
    @NonNull
    public static final DataType GEOMETRY_LINE_STRING = DataType.getBasic(44, "GeometryLineString");
    @NonNull
    public static final DataType GEOMETRY_POLYGON = DataType.getBasic(46, "GeometryPolygon");
    @NonNull
    public static final DataType GEOMETRY_MULTI_POINT = DataType.getBasic(43, "GeometryMultiPoint");
    @NonNull
    public static final DataType GEOMETRY_MULTI_LINE_STRING = DataType.getBasic(45, "GeometryMultiLineString");
    @NonNull
    public static final DataType GEOMETRY_MULTI_POLYGON = DataType.getBasic(47, "GeometryMultiPolygon");
    @NonNull
    public static final DataType GEOMETRY_COLLECTION = DataType.getBasic(48, "GeometryCollection");

    // generic built-in EDM basic type
    @NonNull
    public static final DataType EDM_PRIMITIVE = DataType.getBasic(49, "Edm.PrimitiveType");

    // path basic types
    @NonNull
    public static final DataType PATH = DataType.getBasic(80, "DataPath");
    /**
     * The path types occupy 80 to 87. STRUCTURAL_PATH (83) is declared after NAVIGATION_PATH (84),
     * and 86 is unassigned.
     */
    @NonNull
    public static final DataType PATH_EXPRESSION = DataType.getBasic(81, "PathExpression");
    @NonNull
    public static final DataType ANNOTATION_PATH = DataType.getBasic(82, "AnnotationPath");
    @NonNull
    public static final DataType NAVIGATION_PATH = DataType.getBasic(84, "NavigationPath");
    @NonNull
    public static final DataType STRUCTURAL_PATH = DataType.getBasic(83, "StructuralPath");
    @NonNull
    public static final DataType PROPERTY_PATH = DataType.getBasic(85, "PropertyPath");
    /**
     * DYNAMIC_PATH at 87 is the highest code. BasicTypes sizes its list to 97 slots, so codes up
     * to 96 still fit.
     */
    @NonNull
    public static final DataType DYNAMIC_PATH = DataType.getBasic(87, "DynamicPath");
}
