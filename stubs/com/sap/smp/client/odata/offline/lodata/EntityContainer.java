/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the entity
 * container of the store's metadata.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.util.ArrayList;
import java.util.List;

public class EntityContainer {
    final List<EntitySet> entitySets = new ArrayList<>();

    public List<EntitySet> getEntitySets() {
        return entitySets;
    }
}
