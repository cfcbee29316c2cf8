/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): a
 * navigation property of an entity type.
 */
package com.sap.smp.client.odata.offline.lodata;

public class NavigationProperty {
    private final String name;
    final String relationship;
    final String fromRole;
    final String toRole;
    /** Qualified name of the target type; null for the error archive's AffectedEntity (any type). */
    String targetType;
    boolean collection;

    NavigationProperty(String name, String relationship, String fromRole, String toRole) {
        this.name = name;
        this.relationship = relationship;
        this.fromRole = fromRole;
        this.toRole = toRole;
    }

    public String getName() {
        return name;
    }

    public boolean isCollection() {
        return collection;
    }
}
