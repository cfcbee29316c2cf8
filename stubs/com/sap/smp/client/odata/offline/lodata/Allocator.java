/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): creates
 * the values of a request payload. The native engine allocates them in the request's memory; here
 * they are plain Java objects.
 */
package com.sap.smp.client.odata.offline.lodata;

public class Allocator {
    /**
     * Creates a value of the given type from a String, Boolean, Number, BigDecimal, Calendar, Date,
     * byte[] or, for date-times and times, milliseconds. Null gives null.
     */
    public Value createValue(EdmType type, Object javaValue) {
        Object canonical = Value.coerce(type, javaValue);
        return canonical == null ? null : new Value(type.valueType(), canonical);
    }
}
