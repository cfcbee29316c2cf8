/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the result
 * of a single-entity read or write.
 */
package com.sap.smp.client.odata.offline.lodata;

public class EntityTypeResult {
    private final EntitySet entitySet;
    private final EntityTypeInstance instance;

    EntityTypeResult(EntitySet entitySet, EntityTypeInstance instance) {
        this.entitySet = entitySet;
        this.instance = instance;
    }

    /** Null when a single-valued navigation property leads nowhere. */
    public EntityTypeInstance getEntityTypeInstance() {
        return instance;
    }

    public EntityType getEntityType() {
        return entitySet.getEntityType();
    }

    public EntitySet getEntitySet() {
        return entitySet;
    }
}
