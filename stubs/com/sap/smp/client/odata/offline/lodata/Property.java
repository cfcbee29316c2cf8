/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): a
 * primitive property of an entity type.
 */
package com.sap.smp.client.odata.offline.lodata;

public class Property {
    private final String name;
    private final EdmType edmType;

    Property(String name, EdmType edmType) {
        this.name = name;
        this.edmType = edmType;
    }

    public String getName() {
        return name;
    }

    public EdmType getEdmType() {
        return edmType;
    }
}
