/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): one entity
 * of a read result, a snapshot of the store row with the $select and $expand of the request.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EntityTypeInstance {
    private final EntityType entityType;
    private final EntitySet entitySet;
    private final Map<String, Object> values;
    private final Set<String> selected;
    private final String readLink;
    private final String etag;
    private final boolean local;
    private final boolean inErrorState;
    final Map<String, List<EntityTypeInstance>> expanded = new HashMap<>();

    EntityTypeInstance(LocalData data, LocalData.Row row, Set<String> selected) {
        this.entityType = row.set.getEntityType();
        this.entitySet = row.set;
        this.values = new HashMap<>(row.values);
        this.selected = selected;
        this.readLink = data.readLink(row);
        // Local entities always carry an ETag, so that callers can tell them from downloaded ones.
        this.etag = row.etag != null ? row.etag : (row.local ? "W/\"local-" + row.eid + "\"" : null);
        this.local = row.local;
        this.inErrorState = row.error;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public EntitySet getEntitySet() {
        return entitySet;
    }

    /** False for properties left out by $select. */
    public boolean isSelected(Property property) {
        return selected == null || selected.contains(property.getName());
    }

    /** Null when the property has no value. */
    public Value getValue(Property property) {
        Object v = values.get(property.getName());
        return v == null ? null : new Value(property.getEdmType().valueType(), v);
    }

    /** The path of the entity relative to the service root, e.g. PoHeaderSet('4500000001'). */
    public String getReadLink() {
        return readLink;
    }

    public String getEditLink() {
        return readLink;
    }

    public String getETag() {
        return etag;
    }

    /** True while the entity holds changes made locally that were not flushed yet. */
    public boolean isLocal() {
        return local;
    }

    /** True when a flushed request on this entity was refused by the backend. */
    public boolean isInErrorState() {
        return inErrorState;
    }

    /** The entities of an expanded navigation property, or null when it was not expanded. */
    public List<EntityTypeInstance> getExpandedEntities(NavigationProperty navigationProperty) {
        return expanded.get(navigationProperty.getName());
    }

    /** The path of a navigation property, e.g. PoHeaderSet('4500000001')/PoHeaderToItems. */
    public String getNavigationLink(NavigationProperty navigationProperty) {
        return readLink + "/" + navigationProperty.getName();
    }
}
