/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): an entity
 * type of the store's metadata.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EntityType {
    private final String name;
    final List<Property> properties = new ArrayList<>();
    final List<Property> keys = new ArrayList<>();
    final List<NavigationProperty> navigationProperties = new ArrayList<>();

    /** @param name the qualified name, Namespace.Name */
    EntityType(String name) {
        this.name = name;
    }

    /** The qualified name. */
    public String getName() {
        return name;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public List<ComplexTypeProperty> getComplexTypeProperties() {
        return Collections.emptyList();
    }

    public List<NavigationProperty> getNavigationProperties() {
        return navigationProperties;
    }

    public List<Property> getKeyProperties() {
        return keys;
    }

    /** Names are matched exactly first, then ignoring case, as apps write them either way. */
    Property property(String propertyName) {
        for (Property p : properties) {
            if (p.getName().equals(propertyName)) {
                return p;
            }
        }
        for (Property p : properties) {
            if (p.getName().equalsIgnoreCase(propertyName)) {
                return p;
            }
        }
        return null;
    }

    NavigationProperty navigation(String navigationName) {
        for (NavigationProperty n : navigationProperties) {
            if (n.getName().equalsIgnoreCase(navigationName)) {
                return n;
            }
        }
        return null;
    }
}
