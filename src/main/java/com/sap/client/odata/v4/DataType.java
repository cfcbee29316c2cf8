/*
 * Represents a type as a numeric code plus a name, with an optional base type and, for list types,
 * an item type. The integer constants are laid out in contiguous ranges, and every is-predicate
 * classifies a type by testing its code against those range ends, so inserting or renumbering a
 * constant changes which predicates hold. Lookups by code or name go to BasicTypes.singleton and
 * throw when nothing matches, while listOf builds a fresh list type around any item type.
 * Instances are filled in through the package-private setters right after construction.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.IntFunction;
import com.sap.client.odata.v4.core.UndefinedException;
import com.sap.client.odata.v4.core.UsageException;

import org.jetbrains.annotations.NotNull;

public class DataType {

    // code specification

    public static final int CODE_UNKNOWN = 0;

    /**
     * STRING through GEOMETRY_COLLECTION (1 to 48) is the range isBasic tests, minus the stream
     * codes 19 to 21; the numbering skips 28 to 30 and 39 to 40, which still lie inside the ranges
     * of isBasic and isGeospatial.
     */
    public static final int STRING = 1;
    public static final int BINARY = 2;
    public static final int BOOLEAN = 3;
    public static final int CHAR = 4;
    public static final int BYTE = 5;
    public static final int SHORT = 6;
    public static final int INT = 7;
    public static final int LONG = 8;
    public static final int INTEGER = 9;
    public static final int DECIMAL = 10;
    public static final int FLOAT = 11;
    public static final int DOUBLE = 12;
    public static final int UNSIGNED_BYTE = 13;
    public static final int UNSIGNED_SHORT = 14;
    public static final int UNSIGNED_INT = 15;
    public static final int UNSIGNED_LONG = 16;
    public static final int ENUM_VALUE = 17;
    public static final int GUID_VALUE = 18;
    public static final int BYTE_STREAM = 19;
    public static final int CHAR_STREAM = 20;
    public static final int STREAM_LINK = 21;
    /**
     * LOCAL_DATE through YEAR_MONTH_DURATION (22 to 27) is the span isCalendar accepts, so both
     * duration codes count as calendar types.
     */
    public static final int LOCAL_DATE = 22;
    public static final int LOCAL_TIME = 23;
    public static final int LOCAL_DATE_TIME = 24;
    public static final int GLOBAL_DATE_TIME = 25;
    public static final int DAY_TIME_DURATION = 26;
    public static final int YEAR_MONTH_DURATION = 27;
    /**
     * Geography codes 31 to 38 and geometry codes 41 to 48 are tested separately by isGeography
     * and isGeometry, and together as 31 to 48 by isGeospatial.
     */
    public static final int GEOGRAPHY_VALUE = 31;
    public static final int GEOGRAPHY_POINT = 32;
    public static final int GEOGRAPHY_MULTI_POINT = 33;
    public static final int GEOGRAPHY_LINE_STRING = 34;
    public static final int GEOGRAPHY_MULTI_LINE_STRING = 35;
    public static final int GEOGRAPHY_POLYGON = 36;
    public static final int GEOGRAPHY_MULTI_POLYGON = 37;
    public static final int GEOGRAPHY_COLLECTION = 38;
    public static final int GEOMETRY_VALUE = 41;
    public static final int GEOMETRY_POINT = 42;
    public static final int GEOMETRY_MULTI_POINT = 43;
    public static final int GEOMETRY_LINE_STRING = 44;
    public static final int GEOMETRY_MULTI_LINE_STRING = 45;
    public static final int GEOMETRY_POLYGON = 46;
    public static final int GEOMETRY_MULTI_POLYGON = 47;
    public static final int GEOMETRY_COLLECTION = 48;
    public static final int EDM_PRIMITIVE = 49;
    public static final int OBJECT = 50;
    public static final int COMPLEX_VALUE = 51;
    public static final int ENTITY_VALUE = 52;

    /**
     * isList accepts 60 to 63 only, so DELTA_STREAM (64) is not treated as a list even though it
     * is declared in this group.
     */
    public static final int LIST = 60;
    public static final int DATA_VALUE_LIST = 61;
    public static final int COMPLEX_VALUE_LIST = 62;
    public static final int ENTITY_VALUE_LIST = 63;
    public static final int DELTA_STREAM = 64;

    public static final int PATH = 80;
    public static final int PATH_EXPRESSION = 81;
    public static final int ANNOTATION_PATH = 82;
    public static final int STRUCTURAL_PATH = 83;
    public static final int NAVIGATION_PATH = 84;
    public static final int PROPERTY_PATH = 85;
    public static final int TARGET_PATH = 86;
    public static final int DYNAMIC_PATH = 87;

    public static final int QUERY_ALIAS = 90;
    public static final int QUERY_FILTER = 91;
    public static final int QUERY_FUNCTION_CALL = 92;
    public static final int QUERY_OPERATOR_CALL = 93;

    /**
     * Package-visible value larger than every code declared above, the highest being
     * QUERY_OPERATOR_CALL at 93.
     */
    static final int MAX_CODE = 96;


    /**
     * Built directly with newType rather than taken from BasicTypes, so it carries code 0 and the
     * name "unknown" and has no base or item type.
     */
    @NonNull
    @NotNull
    public static final DataType unknown = newType("unknown", CODE_UNKNOWN);


    @NonNull
    @NotNull
    private static DataType newType(@NonNull @NotNull String name, int code) {
        DataType type = new DataType();
        type.set_name(name);
        type.set_code(code);
        return type;
    }

    @NonNull
    @NotNull
    public static DataType forCode(int code) {
        DataType type = BasicTypes.singleton.byCode(code);
        if (type == null) {
            throw UndefinedException.withMessage(CharBuffer.join2("DataType not found for code: ", IntFunction.toString(code)));
        }
        return type;
    }

    @NonNull
    @NotNull
    public static DataType forName(@NonNull @NotNull String name) {
        DataType type = BasicTypes.singleton.byName(name);
        if (type == null) {
            throw UndefinedException.withMessage(CharBuffer.join2("DataType not found for name: ", name));
        }
        return type;
    }

    @NonNull
    @NotNull
    public DataType getBaseType() {
        DataType type = get_base();
        if (type == null) {
            throw UsageException.withMessage(CharBuffer.join3("Type '", this.getName(), "' does not have a base type."));
        }
        return type;
    }


    @NonNull
    @NotNull
    static DataType getBasic(int code, @NonNull @NotNull String name) {
        return newType(name, code);
    }

    public int getCode() {
        return this.get_code();
    }

    @NonNull
    @NotNull
    public DataType getItemType() {
        DataType type = get_item();
        if (type == null) {
            throw UsageException.withMessage(CharBuffer.join3("Type '", this.getName(), "' does not have an item type."));
        }
        return type;
    }

    @NonNull
    @NotNull
    static DataType getList(int code, @NonNull @NotNull DataType item) {
        return newListType(CharBuffer.join2(item.getName(), "*"), code, item);
    }

    @NonNull
    @NotNull
    public String getName() {
        return this.get_name();
    }


    @Nullable
    @org.jetbrains.annotations.Nullable
    DataType get_base() {
        return this._base_;
    }

    int get_code() {
        return this._code_;
    }

    @Nullable
    @org.jetbrains.annotations.Nullable
    DataType get_item() {
        return this._item_;
    }

    @NonNull
    @NotNull
    String get_name() {
        return this._name_;
    }

    public boolean isBasic() {
        int c = getCode();
        // True for codes 1 to 48 except 19 to 21; for instance LONG (8) and GEOGRAPHY_POINT (32)
        // pass, while CHAR_STREAM (20), EDM_PRIMITIVE (49) and every list code fail.
        return (c >= STRING) && (c <= GEOMETRY_COLLECTION) && !((c >= BYTE_STREAM) && (c <= STREAM_LINK));
    }

    public boolean isBasicList() {
        // The && short-circuits, so getItemType, which throws when no item exists, is reached only
        // for list codes 60 to 63; the same holds for the other list predicates below.
        return isList() && getItemType().isBasic();
    }

    public boolean isCalendar() {
        int c = getCode();
        return (c >= LOCAL_DATE) && (c <= YEAR_MONTH_DURATION);
    }

    public boolean isComplex() {
        return getCode() == COMPLEX_VALUE;
    }

    public boolean isComplexList() {
        return isList() && getItemType().isComplex();
    }

    public boolean isDerived() {
        // Derived means a base type was assigned through set_base; newType never assigns one.
        return this.get_base() != null;
    }

    public boolean isEntity() {
        return getCode() == ENTITY_VALUE;
    }

    public boolean isEntityList() {
        return isList() && getItemType().isEntity();
    }

    public boolean isEnum() {
        return getCode() == ENUM_VALUE;
    }

    public boolean isEnumList() {
        return isList() && getItemType().isEnum();
    }

    public boolean isGeography() {
        int c = getCode();
        return (c >= GEOGRAPHY_VALUE) && (c <= GEOGRAPHY_COLLECTION);
    }

    public boolean isGeometry() {
        int c = getCode();
        return (c >= GEOMETRY_VALUE) && (c <= GEOMETRY_COLLECTION);
    }

    public boolean isGeospatial() {
        int c = getCode();
        return (c >= GEOGRAPHY_VALUE) && (c <= GEOMETRY_COLLECTION);
    }

    public boolean isGuid() {
        return getCode() == GUID_VALUE;
    }

    public boolean isList() {
        int c = getCode();
        return (c >= LIST) && (c <= ENTITY_VALUE_LIST);
    }

    public boolean isNumber() {
        int c = getCode();
        // Covers BYTE (5) to UNSIGNED_LONG (16), so CHAR (4) and BOOLEAN (3) are not numbers while
        // INTEGER and DECIMAL are.
        return (c >= BYTE) && (c <= UNSIGNED_LONG);
    }

    public boolean isPath() {
        int c = getCode();
        return (c >= PATH) && (c <= DYNAMIC_PATH);
    }

    public boolean isStream() {
        int c = getCode();
        // Only byte and char streams count; STREAM_LINK (21), though excluded from isBasic along
        // with them, is not a stream here.
        return (c == BYTE_STREAM) || (c == CHAR_STREAM);
    }

    public boolean isUnsigned() {
        int c = getCode();
        return (c >= UNSIGNED_BYTE) && (c <= UNSIGNED_LONG);
    }

    @NonNull
    @NotNull
    public static DataType listOf(@NonNull @NotNull DataType item) {
        DataType type = null;
        // Picks the list code from the item: a complex item gives COMPLEX_VALUE_LIST (62), an
        // entity item gives ENTITY_VALUE_LIST (63), and anything else, including another list,
        // gives DATA_VALUE_LIST (61). Each call returns a new object, so two calls with the same
        // item give distinct instances.
        switch (item.getCode()) {
            case COMPLEX_VALUE:
                type = getList(COMPLEX_VALUE_LIST, item);
                break;
            case ENTITY_VALUE:
                type = getList(ENTITY_VALUE_LIST, item);
                break;
            default:
                type = getList(DATA_VALUE_LIST, item);
                break;
        }
        return type;
    }


    void set_base(@Nullable @org.jetbrains.annotations.Nullable DataType value) {
        this._base_ = value;
    }

    void set_code(int value) {
        this._code_ = value;
    }

    void set_item(@Nullable @org.jetbrains.annotations.Nullable DataType value) {
        this._item_ = value;
    }

    void set_name(@NonNull @NotNull String value) {
        this._name_ = value;
    }

    @NonNull
    @NotNull
    public String toString() {
        return this.getName();
    }


    @Nullable
    @org.jetbrains.annotations.Nullable
    private DataType _base_;

    /**
     * Starts at CODE_UNKNOWN and the name at the empty string, so a newly constructed instance is
     * a nameless unknown type until the setters run.
     */
    private int _code_ = CODE_UNKNOWN;

    @Nullable
    @org.jetbrains.annotations.Nullable
    private DataType _item_;

    @NonNull
    @NotNull
    private String _name_ = "";


    @NonNull
    @NotNull
    private static DataType newListType(@NonNull @NotNull String name, int code, @Nullable @org.jetbrains.annotations.Nullable DataType item) {
        DataType type = new DataType();
        type.set_name(name);
        type.set_code(code);
        type.set_item(item);
        return type;
    }

}
