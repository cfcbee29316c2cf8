/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the entity
 * container of the store's metadata.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.util.ArrayList;
import java.util.List;

public class EntityContainer {
    private final String name;
    final List<EntitySet> entitySets = new ArrayList<>();

    EntityContainer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<EntitySet> getEntitySets() {
        return entitySets;
    }
}
