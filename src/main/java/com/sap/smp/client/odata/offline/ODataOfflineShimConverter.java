/*
 * Translates entities in both directions between the offline engine and the OData API. For writes,
 * convertToLODataEntity walks the engine type's declared properties and copies matching values
 * from an ODataEntity into a modified engine instance, turning durations into milliseconds. For
 * reads, convertToShimEntity builds an ODataEntityDefaultImpl with offline annotations, the
 * selected properties from convertToShimSimpleProperty, and navigation properties holding a link
 * path, a nested entity or a nested entity set, recursing into expanded children. All methods are
 * static and share no state.
 */
package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.ODataDuration;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataLink;
import com.sap.smp.client.odata.ODataProperty;
import com.sap.smp.client.odata.impl.ODataDurationDefaultImpl;
import com.sap.smp.client.odata.impl.ODataEntityDefaultImpl;
import com.sap.smp.client.odata.impl.ODataEntitySetDefaultImpl;
import com.sap.smp.client.odata.impl.ODataLinkDefaultImpl;
import com.sap.smp.client.odata.impl.ODataNavigationPropertyDefaultImpl;
import com.sap.smp.client.odata.impl.ODataPropertyDefaultImpl;
import com.sap.smp.client.odata.metadata.AnnotationName;
import com.sap.smp.client.odata.metadata.impl.AnnotationNameDefaultImpl;
import com.sap.smp.client.odata.offline.common.OfflineStoreLogger;
import com.sap.smp.client.odata.offline.lodata.Allocator;
import com.sap.smp.client.odata.offline.lodata.ComplexTypeInstance;
import com.sap.smp.client.odata.offline.lodata.ComplexTypeProperty;
import com.sap.smp.client.odata.offline.lodata.EntityContainer;
import com.sap.smp.client.odata.offline.lodata.EntitySet;
import com.sap.smp.client.odata.offline.lodata.EntityType;
import com.sap.smp.client.odata.offline.lodata.EntityTypeInstance;
import com.sap.smp.client.odata.offline.lodata.Link;
import com.sap.smp.client.odata.offline.lodata.ModifiedEntityTypeInstance;
import com.sap.smp.client.odata.offline.lodata.NavigationProperty;
import com.sap.smp.client.odata.offline.lodata.Property;
import com.sap.smp.client.odata.offline.lodata.Value;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Converts between the offline engine's entities and values and the ODataEntity, ODataProperty and
 * ODataLink objects of the OData API.
 */
class ODataOfflineShimConverter {

    /** Namespace of the annotations that mark local and refused entities. */
    static final String OFFLINE_NAMESPACE = "com.sap.vocabularies.Offline.v1";

    /**
     * Copies the values of the entity's properties that the entity type declares. Values the type
     * cannot take (for example text in a decimal property) are logged and left out.
     */
    static void convertToLODataEntity(ODataEntity entity, ModifiedEntityTypeInstance entityTypeInstance, Allocator allocator) {
        // The loop is driven by the type, not the entity: entity properties the type does not
        // declare are ignored, and declared ones the entity lacks are skipped and left unset on
        // the instance.
        for (Property property : entityTypeInstance.getEntityType().getProperties()) {
            ODataProperty given = entity.getProperties().get(property.getName());
            if (given == null) {
                continue;
            }
            Object value = given.getValue();
            // Durations are flattened to a millisecond count before the allocator sees them.
            // Example: 1 day, 2 hours, 3 minutes and 4.5 seconds give ((1 * 24 + 2) * 60 + 3) *
            // 60000 + 4500 = 93,784,500.
            if (value instanceof ODataDuration) {
                ODataDuration d = (ODataDuration) value;
                // A duration without seconds counts as zero seconds. longValue drops fractions
                // below a millisecond.
                BigDecimal seconds = d.getSeconds() == null ? BigDecimal.ZERO : d.getSeconds();
                value = ((d.getDays() * 24L + d.getHours()) * 60L + d.getMinutes()) * 60000L
                        + seconds.multiply(BigDecimal.valueOf(1000)).longValue();
            }
            // Each property is tried on its own, so a value the allocator rejects is logged and
            // the remaining properties are still copied. No RuntimeException leaves the method
            // from here.
            try {
                entityTypeInstance.setValue(property, allocator.createValue(property.getEdmType(), value));
            } catch (RuntimeException e) {
                OfflineStoreLogger.logError(new IllegalArgumentException("Property " + property.getName() + " of "
                        + entity.getEntityType() + " cannot take the value " + value, e));
            }
        }
    }

    /**
     * For the top entity the caller passes the property lists. For expanded children they are
     * taken from each child's own entity type.
     */
    static ODataEntity convertToShimEntity(EntityTypeInstance instance, EntityContainer container, EntityType type, EntitySet entitySet,
            List<Property> properties, List<ComplexTypeProperty> complexTypeProperties, List<NavigationProperty> navigationProperties,
            String groupKey) {
        // A flag is added only when it is true, so an entity that is neither local nor in error
        // carries an empty annotation map.
        Map<AnnotationName, String> annotations = new HashMap<AnnotationName, String>();
        if (instance.isLocal()) {
            annotations.put(new AnnotationNameDefaultImpl(OFFLINE_NAMESPACE, "islocal"), "yes");
        }
        if (instance.isInErrorState()) {
            annotations.put(new AnnotationNameDefaultImpl(OFFLINE_NAMESPACE, "inErrorState"), "yes");
        }
        ODataEntityDefaultImpl entity = new ODataEntityDefaultImpl(type.getName(), annotations);
        entity.setResourcePath(instance.getReadLink(), instance.getEditLink());
        entity.setEtag(instance.getETag());
        // Only properties selected for this read are put, so the entity lacks the unselected ones
        // instead of holding nulls for them.
        for (Property property : properties) {
            if (instance.isSelected(property)) {
                entity.getProperties().put(property.getName(), convertToShimSimpleProperty(property, instance.getValue(property)));
            }
        }
        // Every navigation property of the list gets one entry, and its content depends on
        // expansion: a link when not expanded, an entity set for a collection, and null or one
        // entity for a single-valued property.
        for (NavigationProperty navigation : navigationProperties) {
            List<EntityTypeInstance> expanded = instance.getExpandedEntities(navigation);
            Object content;
            // A null list means the property was not expanded, so the content is the navigation
            // link path.
            if (expanded == null) {
                content = instance.getNavigationLink(navigation);
            } else if (navigation.isCollection()) {
                List<ODataEntity> entities = new ArrayList<ODataEntity>();
                for (EntityTypeInstance child : expanded) {
                    entities.add(convertToShimEntity(child, container, child.getEntityType(), child.getEntitySet(),
                            child.getEntityType().getProperties(), child.getEntityType().getComplexTypeProperties(),
                            child.getEntityType().getNavigationProperties(), groupKey));
                }
                // The count is the number of expanded children. The set's resource path is the
                // same navigation link an unexpanded property would carry.
                ODataEntitySetDefaultImpl set = new ODataEntitySetDefaultImpl(entities.size(), null, Collections.<String>emptySet());
                set.setEntities(entities);
                set.setResourcePath(instance.getNavigationLink(navigation));
                content = set;
            } else if (expanded.isEmpty()) {
                content = null;
            } else {
                // A single-valued navigation reads only the first child.
                EntityTypeInstance child = expanded.get(0);
                content = convertToShimEntity(child, container, child.getEntityType(), child.getEntitySet(),
                        child.getEntityType().getProperties(), child.getEntityType().getComplexTypeProperties(),
                        child.getEntityType().getNavigationProperties(), groupKey);
            }
            entity.setNavigationProperty(navigation.getName(), new ODataNavigationPropertyDefaultImpl(navigation.getName(), content));
        }
        return entity;
    }

    /**
     * Values become String, Boolean, Byte/Short/Integer/Long, BigDecimal, Double/Float,
     * GregorianCalendar (date-times, in UTC), ODataDuration (times) or byte[].
     */
    static ODataProperty convertToShimSimpleProperty(Property property, Value value) {
        // A null engine value still yields a property with its name and a null value, not a
        // missing property.
        Object out = null;
        if (value != null) {
            // Integers arrive as a long and are narrowed by cast to the Java type of their EDM
            // width. An unsigned BYTE goes to short because 0..255 does not fit a signed byte.
            switch (property.getEdmType()) {
            case BOOLEAN:
                out = value.getBoolean();
                break;
            case SBYTE:
                out = (byte) value.getLong();
                break;
            case BYTE:
            case INT16:
                out = (short) value.getLong();
                break;
            case INT32:
                out = (int) value.getLong();
                break;
            case INT64:
                out = value.getLong();
                break;
            case DECIMAL:
                out = value.getDecimal();
                break;
            case DOUBLE:
                out = value.getDouble();
                break;
            case SINGLE:
                out = (float) value.getDouble();
                break;
            case DATETIME:
            case DATETIMEOFFSET:
                // Engine date-times are milliseconds since the epoch. The calendar is fixed to
                // UTC, so its fields show the same instant whatever the device's zone is.
                GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                calendar.setTimeInMillis(value.getDateTime());
                out = calendar;
                break;
            case TIME:
                // The time is a millisecond count split into hours, minutes and seconds. Example:
                // 3,723,500 ms gives 1 hour, 62 % 60 = 2 minutes and 3500 ms = 3.500 seconds.
                // Hours are not capped at 23, and days stay unset.
                long ms = value.getTime();
                ODataDurationDefaultImpl duration = new ODataDurationDefaultImpl();
                duration.setHours((int) (ms / 3600000));
                duration.setMinutes((int) (ms / 60000 % 60));
                duration.setSeconds(BigDecimal.valueOf(ms % 60000).movePointLeft(3));
                out = duration;
                break;
            case BINARY:
                out = value.getBinary();
                break;
            // Any other EDM type is read as its text.
            default:
                out = value.getString();
                break;
            }
        }
        return new ODataPropertyDefaultImpl(property.getName(), out);
    }

    /** The engine keeps no complex types, so there is never a value to convert. */
    static ODataProperty convertToShimComplexProperty(ComplexTypeProperty property, ComplexTypeInstance instance) {
        return new ODataPropertyDefaultImpl(property.getName(), null);
    }

    /**
     * Only the engine link's resource path is carried over.
     */
    static ODataLink convertToShimLink(Link link) {
        return new ODataLinkDefaultImpl(link.getResourcePath());
    }
}
