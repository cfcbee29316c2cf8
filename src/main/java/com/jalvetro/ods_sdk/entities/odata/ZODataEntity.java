/*
 * Wraps one of two OData entity types, ODataEntity or EntityValue, and records in isEntityValue
 * which constructor was used, so callers know which getter holds data. The two create overloads
 * flatten an entity of either kind into propertyMap, keyed by property name plus a few metadata
 * keys. Each create call replaces the map, so only the latest call's values remain.
 */
package com.jalvetro.ods_sdk.entities.odata;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.client.odata.v4.DataValue;
import com.sap.client.odata.v4.EntityValue;
import com.sap.client.odata.v4.Property;
import com.sap.smp.client.odata.ODataEntity;
import com.sap.smp.client.odata.ODataProperty;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Details: Wrapper to contain OData Objects
 * and carry additional information
 */

public class ZODataEntity {
    private EntityValue entityValue;
    private ODataEntity entity;
    /**
     * True only for the EntityValue constructor; the getter for the other kind then returns null.
     */
    private boolean isEntityValue;
    /**
     * Neither constructor sets it; it stays null until a create call.
     */
    private HashMap<String, Object> propertyMap;

    public ZODataEntity(EntityValue entityValue){
        this.entityValue = entityValue;
        isEntityValue = true;
    }

    public ZODataEntity(ODataEntity entity){
        this.entity = entity;
        isEntityValue = false;
    }

    public EntityValue getEntityValue() {
        return entityValue;
    }

    public ODataEntity getEntity() {
        return entity;
    }

    public boolean isEntityValue() {
        return isEntityValue;
    }

    protected void create(ODataEntity entity){
        propertyMap = new HashMap<>();
        try {
            // Metadata keys share the map with property names, so a property named, for example,
            // isLocal would overwrite the flag in the loop below.
            propertyMap.put("entityETag", entity.getEtag());
            propertyMap.put("entityResourcePath", entity.getEditResourcePath());
            propertyMap.put("entityType", entity.getEntityType());
            //Check for local entities added newly
            String islocal = entity.getAnnotation("com.sap.vocabularies.Offline.v1", "islocal");
            // Local requires both an ETag and an islocal annotation of "yes" in any case; a
            // missing annotation gives false.
            propertyMap.put("isLocal", (entity.getEtag()!=null && islocal!=null && islocal.equalsIgnoreCase("yes")));

            String inErrorState = entity.getAnnotation("com.sap.vocabularies.Offline.v1", "inErrorState");
            propertyMap.put("inErrorState", inErrorState!=null && inErrorState.equalsIgnoreCase("yes"));

            // A failure partway through is logged as a warning and leaves the map with the keys
            // put so far.
            for(ODataProperty property:entity.getProperties().values()){
                propertyMap.put(property.getName(), property.getValue());
            }
        } catch (Exception ex){
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Warning, ex.getMessage());
        }
    }

    /**
     * Starts a fresh propertyMap, as create(ODataEntity) does. An exception partway through returns
     * an Error response with null content.
     */
    protected ResponseObject create(EntityValue entityValue){
        ResponseObject response = null;
        propertyMap = new HashMap<>();
        try{
            propertyMap.put("entityResourcePath", entityValue.getEntityID());
            // This path records only the entity ID and raw DataValue objects, with no ETag, type
            // or offline flags.
            ArrayList<Property> properties = new ArrayList<>(entityValue.getEntityType().getPropertyMap().values().toGeneric());
            for(Property property:properties){
                String propertyName = property.getName();
                DataValue propertyValue = property.getValue(entityValue);
                propertyMap.put(propertyName, propertyValue);
            }
            // The success content is this wrapper itself, so the caller reads propertyMap through
            // it.
            response = new ResponseObject(ConfigManager.Status.Success, "", this);
        } catch (Exception ex){
            response = new ResponseObject(ConfigManager.Status.Error, ex.getMessage(), null);
            DliteLogger.WriteLog(getClass(), AppSettings.LogLevel.Error, ex.getMessage());
        }
        return  response;
    }
}
