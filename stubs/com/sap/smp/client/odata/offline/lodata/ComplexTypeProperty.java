/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): a complex
 * property. The stand-in reads no complex types from the metadata, so entity types have none.
 */
package com.sap.smp.client.odata.offline.lodata;

public class ComplexTypeProperty {
    private final String name;

    ComplexTypeProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
