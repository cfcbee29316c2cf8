/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the EDM
 * primitive types.
 */
package com.sap.smp.client.odata.offline.lodata;

/**
 * Maps OData V2 primitive type names to value kinds; fromName reads any other name, such as a
 * complex type's, as STRING.
 */
public enum EdmType {
    BINARY("Edm.Binary", ValueType.BINARY_TYPE),
    BOOLEAN("Edm.Boolean", ValueType.BOOLEAN_TYPE),
    BYTE("Edm.Byte", ValueType.INTEGER_TYPE),
    SBYTE("Edm.SByte", ValueType.INTEGER_TYPE),
    INT16("Edm.Int16", ValueType.INTEGER_TYPE),
    INT32("Edm.Int32", ValueType.INTEGER_TYPE),
    INT64("Edm.Int64", ValueType.INTEGER_TYPE),
    DECIMAL("Edm.Decimal", ValueType.DECIMAL_TYPE),
    DOUBLE("Edm.Double", ValueType.DOUBLE_TYPE),
    SINGLE("Edm.Single", ValueType.DOUBLE_TYPE),
    DATETIME("Edm.DateTime", ValueType.DATETIME_TYPE),
    DATETIMEOFFSET("Edm.DateTimeOffset", ValueType.DATETIME_TYPE),
    TIME("Edm.Time", ValueType.TIME_TYPE),
    GUID("Edm.Guid", ValueType.GUID_TYPE),
    STRING("Edm.String", ValueType.STRING_TYPE);

    private final String edmName;
    private final ValueType valueType;

    EdmType(String edmName, ValueType valueType) {
        this.edmName = edmName;
        this.valueType = valueType;
    }

    ValueType valueType() {
        return valueType;
    }

    /** Unknown type names are read as strings. */
    static EdmType fromName(String name) {
        for (EdmType t : values()) {
            if (t.edmName.equals(name)) {
                return t;
            }
        }
        return STRING;
    }
}
