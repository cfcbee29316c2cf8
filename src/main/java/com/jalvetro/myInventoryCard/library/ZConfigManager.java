/*
 * Holds app-wide settings as public static fields with built-in defaults. setAppConfigurations
 * overwrites them from the ApplicationConfigSet rows in the local store: each row names a field in
 * ParamName and gives its text in ParamValue, and reflection converts that text to the field's
 * type. Rows that fail are logged as warnings and skipped, so their defaults stay in effect.
 */
package com.jalvetro.myInventoryCard.library;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.jalvetro.ods_sdk.utils.ConfigManager;
import com.jalvetro.ods_sdk.utils.DliteLogger;
import com.sap.smp.client.odata.ODataEntity;

import java.lang.reflect.Field;

public class ZConfigManager extends ConfigManager {

    /* Application constant configurations */
    public static final String ScrappingMvtType = "551";
    public static final String UnScrappingMvtType = "552";
    public static final String USER_ROLE_TECHNICIAN = "TECHNICIAN";
    public static final String USER_ROLE_SUPERVISOR = "SUPERVISOR";

    /* Application configurable variables, overwritten by name in setAppConfigurations */
    public static String PoMvtIndicator = "B", PoMovementType = "101",
            DeliveryMovementType = "231", DeliveryMvtInd = "L", MaintOrdMvtType = "261", STOPOMovementType = "351";

    public static int DEFAULT_PAST_DAYS_DATA = 7;

    /**
     * Filled by Boolean.parseBoolean, so any text other than "true", in any case, becomes false.
     */
    public static boolean autoCreateTO = true, userConfirmTOCreate = true;


    /**
     * Rows are applied in the order returned, so a later row naming the same field wins. getField
     * finds only public fields, including inherited ones, and the match is case-sensitive.
     */
    public static void setAppConfigurations(){
        try{
            ResponseObject response = DataHelper.getInstance().getEntities("ApplicationConfigSet", "ApplicationConfigSet");
            if (response != null && !response.isError()){
                for (ODataEntity entity : BaseEntity.setODataEntityList(response.Content())){
                    try{
                        Field field = ZConfigManager.class.getField(String.valueOf(entity.getProperties().get("ParamName").getValue())); //getting property object by name
                        Object rawValue = entity.getProperties().get("ParamValue").getValue(); //getting the value of element
                        String value = rawValue == null ? null : String.valueOf(rawValue);
                        // A null ParamValue, or a field type other than the five handled below,
                        // leaves the field unchanged.
                        if (field != null && value != null){
                            if (field.getType() == boolean.class)
                                field.set(null, Boolean.parseBoolean(value));
                            else if (field.getType() == int.class)
                                field.set(null, Integer.valueOf(value));
                            else if (field.getType() == long.class)
                                field.set(null, Long.valueOf(value));
                            else if (field.getType() == float.class)
                                field.set(null, Float.valueOf(value));
                            else if (field.getType() == String.class){
                                //Filling app IP and port into the push service name
                                if (field.getName().equalsIgnoreCase("Push_Service_Name")){
                                    // Fills the first two format specifiers with App_IP and
                                    // App_Port; for example "%s:%s" becomes the IP and the port
                                    // joined by a colon.
                                    value = String.format(value, AppSettings.App_IP, AppSettings.App_Port);
                                }

                                field.set(null, value);
                            }
                        }
                    }catch (Exception ex){
                        DliteLogger.WriteLog(ConfigManager.class, AppSettings.LogLevel.Warning, ex.getMessage());
                    }
                }
            }
        }catch (Exception ex){
            DliteLogger.WriteLog(ConfigManager.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }
}
