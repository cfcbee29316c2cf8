/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the result
 * of a property read.
 */
package com.sap.smp.client.odata.offline.lodata;

public class PropertyResult {
    private final Property property;
    private final Value value;

    PropertyResult(Property property, Value value) {
        this.property = property;
        this.value = value;
    }

    public Property getProperty() {
        return property;
    }

    public Value getValue() {
        return value;
    }
}
