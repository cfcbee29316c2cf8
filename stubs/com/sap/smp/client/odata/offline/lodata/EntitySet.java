/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): an entity
 * set of the store's metadata.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.util.HashMap;
import java.util.Map;

public class EntitySet {
    private final String name;
    private final EntityType entityType;
    /** Target set of each navigation property, from the association sets. */
    final Map<String, EntitySet> navigationTargets = new HashMap<>();

    EntitySet(String name, EntityType entityType) {
        this.name = name;
        this.entityType = entityType;
    }

    public String getName() {
        return name;
    }

    public EntityType getEntityType() {
        return entityType;
    }
}
