/*
 * A registry of all BasicType constants, built once into a static singleton. myInit places each
 * constant in a list slot equal to its type code. It then builds a name map from that list, and
 * create stores both on a new instance. byCode reads the list and byName reads the map. Codes
 * without a type leave null slots, so byCode returns null for them as well as for out-of-range
 * codes.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;

/* internal */ class BasicTypes {

    /**
     * Slot i holds the type with code i, or null where no type has that code.
     */
    @NonNull
    private DataTypeList _list_;
    /**
     * Built from the non-null list slots, giving one entry per distinct type name.
     */
    @NonNull
    private DataTypeMap _map_;

    /**
     * Instances come only from create, which assigns both fields before returning.
     */
    private BasicTypes() {}

    //
    // Properties implementation
    //

    @NonNull
    private DataTypeList get_list() { return(CheckProperty.isDefined(this, "_list", _list_)); }
    @NonNull
    private DataTypeMap get_map() { return(CheckProperty.isDefined(this, "_map", _map_)); }

    private void set_list(@NonNull DataTypeList value) { _list_ = value; }
    private void set_map(@NonNull DataTypeMap value) { _map_ = value; }

    //
    // Static singleton
    //

    @NonNull
    public static final BasicTypes singleton = myInit();

    //
    // Methods
    //

    @Nullable
    public DataType byCode(int basicCode) {

            DataTypeList list = get_list();

            // The bounds check turns negative or too-large codes into null rather than a list
            // access. For example, byCode(17) is in range but hits an empty slot and gives null,
            // and byCode(97) fails the check and gives null.
            return (basicCode >= 0 && basicCode < list.length()) ? list.getNullable(basicCode) : (null);
    }

    @Nullable
    public DataType byName(@NonNull String basicName) {

        // Keys are the names given to DataType.getBasic, e.g. "int", "GeographyPoint" or
        // "Edm.PrimitiveType".
        return (get_map().get(basicName));
    }

    //
    // Internal stuff
    //

    @NonNull
    public static BasicTypes myInit() {

        // create temporary list of all types, indexed by type code
        DataTypeList list = new DataTypeList();
        // Pre-fills 97 null slots, for codes 0 to 96, so set can write any code's index directly.
        // The highest code used is 87.
        for (int i = 0; i <= 96; ++i) list.getUntypedList().add(null);

        //
        // add all built-in basic types
        //

        list.set(0, BasicType.UNKNOWN);
        // Slots are filled by code, so statement order is irrelevant. A new type needs an unused
        // code below 97, because a reused code replaces the type already in that slot.
        list.set(50, BasicType.OBJECT);
        list.set(1, BasicType.STRING);
        list.set(2, BasicType.BINARY);
        list.set(3, BasicType.BOOLEAN);
        list.set(4, BasicType.CHAR);
        list.set(5, BasicType.BYTE);
        list.set(6, BasicType.SHORT);
        list.set(7, BasicType.INT);
        list.set(8, BasicType.LONG);
        list.set(9, BasicType.INTEGER);
        list.set(10, BasicType.DECIMAL);
        list.set(11, BasicType.FLOAT);
        list.set(12, BasicType.DOUBLE);
        list.set(13, BasicType.UNSIGNED_BYTE);
        list.set(14, BasicType.UNSIGNED_SHORT);
        list.set(15, BasicType.UNSIGNED_INT);
        list.set(16, BasicType.UNSIGNED_LONG);
        list.set(18, BasicType.GUID_VALUE);
        list.set(19, BasicType.BYTE_STREAM);
        list.set(20, BasicType.CHAR_STREAM);
        list.set(64, BasicType.DELTA_STREAM);
        list.set(21, BasicType.STREAM_LINK);
        list.set(60, BasicType.LIST);
        list.set(22, BasicType.LOCAL_DATE);
        list.set(23, BasicType.LOCAL_TIME);
        list.set(24, BasicType.LOCAL_DATE_TIME);
        list.set(25, BasicType.GLOBAL_DATE_TIME);
        list.set(26, BasicType.DAY_TIME_DURATION);
        list.set(27, BasicType.YEAR_MONTH_DURATION);
        list.set(31, BasicType.GEOGRAPHY_VALUE);
        list.set(32, BasicType.GEOGRAPHY_POINT);
        list.set(34, BasicType.GEOGRAPHY_LINE_STRING);
        list.set(36, BasicType.GEOGRAPHY_POLYGON);
        list.set(33, BasicType.GEOGRAPHY_MULTI_POINT);
        list.set(35, BasicType.GEOGRAPHY_MULTI_LINE_STRING);
        list.set(37, BasicType.GEOGRAPHY_MULTI_POLYGON);
        list.set(38, BasicType.GEOGRAPHY_COLLECTION);
        list.set(41, BasicType.GEOMETRY_VALUE);
        list.set(42, BasicType.GEOMETRY_POINT);
        list.set(44, BasicType.GEOMETRY_LINE_STRING);
        list.set(46, BasicType.GEOMETRY_POLYGON);
        list.set(43, BasicType.GEOMETRY_MULTI_POINT);
        list.set(45, BasicType.GEOMETRY_MULTI_LINE_STRING);
        list.set(47, BasicType.GEOMETRY_MULTI_POLYGON);
        list.set(48, BasicType.GEOMETRY_COLLECTION);
        list.set(49, BasicType.EDM_PRIMITIVE);
        list.set(80, BasicType.PATH);
        list.set(81, BasicType.PATH_EXPRESSION);
        list.set(82, BasicType.ANNOTATION_PATH);
        list.set(84, BasicType.NAVIGATION_PATH);
        list.set(83, BasicType.STRUCTURAL_PATH);
        list.set(85, BasicType.PROPERTY_PATH);
        list.set(87, BasicType.DYNAMIC_PATH);

        // create temporary map of all types
        // ATTENTION: go thru the list again to keep all built-in data types in ascending order

        DataTypeMap map = new DataTypeMap();

        // Walking by index skips the null gaps. For example, "string" (1) is added before
        // "GuidValue" (18), which is added before "object" (50).
        for (int i = 0, n = list.length(); i < n; ++i) {

            DataType dataType = list.getNullable(i);
            if (dataType != null) map.set(dataType.getName(), dataType);
        }

        // Reading BasicType fields above initializes that class first, so all constants exist
        // before the list and map are built.
        return (create(list, map));
    }

    /**
     * Assigns both fields before the instance escapes, so neither is ever read unset.
     */
    @NonNull
    private static BasicTypes create(@NonNull DataTypeList list, @NonNull DataTypeMap map) {

        BasicTypes instance = new BasicTypes();

        instance.set_list(list);
        instance.set_map(map);

        return (instance);
    }
}
