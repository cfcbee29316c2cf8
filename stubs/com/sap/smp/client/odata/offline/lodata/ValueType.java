/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): kinds of value held by Value.
 */
package com.sap.smp.client.odata.offline.lodata;

public enum ValueType {
    STRING_TYPE, BOOLEAN_TYPE, INTEGER_TYPE, DECIMAL_TYPE, DOUBLE_TYPE, DATETIME_TYPE, TIME_TYPE, GUID_TYPE, BINARY_TYPE
}
