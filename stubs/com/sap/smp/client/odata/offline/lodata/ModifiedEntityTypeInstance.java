/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the entity
 * payload of a create or update request.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModifiedEntityTypeInstance {
    final EntityType entityType;
    final Map<String, Object> values = new LinkedHashMap<>();

    public ModifiedEntityTypeInstance(EntityType entityType, Allocator allocator) {
        this.entityType = entityType;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    /** Sets a property value; a null value clears the property. */
    public void setValue(Property property, Value value) {
        values.put(property.getName(), value == null ? null : value.canonical());
    }
}
