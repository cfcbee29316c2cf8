/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the result
 * of a complex property read (never produced by the stand-in, which keeps no complex types).
 */
package com.sap.smp.client.odata.offline.lodata;

public class ComplexTypeResult {
    private ComplexTypeProperty property;
    private ComplexTypeInstance instance;

    public ComplexTypeProperty getComplexTypeProperty() {
        return property;
    }

    public ComplexTypeInstance getComplexTypeInstance() {
        return instance;
    }
}
