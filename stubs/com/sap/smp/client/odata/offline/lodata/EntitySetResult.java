/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the result
 * of a collection read.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.util.List;

public class EntitySetResult {
    private final EntitySet entitySet;
    private final List<EntityTypeInstance> instances;
    private final int inlinecount;

    EntitySetResult(EntitySet entitySet, List<EntityTypeInstance> instances, int inlinecount) {
        this.entitySet = entitySet;
        this.instances = instances;
        this.inlinecount = inlinecount;
    }

    public EntityType getEntityType() {
        return entitySet.getEntityType();
    }

    public EntitySet getEntitySet() {
        return entitySet;
    }

    public List<EntityTypeInstance> getEntityTypeInstances() {
        return instances;
    }

    /** The count before $skip/$top when $inlinecount=allpages was asked for, else -1. */
    public int getInlinecount() {
        return inlinecount;
    }

    /** The whole result is returned at once: no next link. */
    public String getNextLink() {
        return null;
    }
}
