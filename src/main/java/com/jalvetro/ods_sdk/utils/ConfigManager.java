/*
 * Holds SDK-wide settings as static fields and lets the back end overwrite them by name.
 * setAppConfigurations reads the ApplicationConfigSet entity set and, for each Key/Value row, uses
 * reflection to find a public static field with that name and sets it after converting Value to
 * the field's type. Reflection cannot set static final fields, so only the non-final fields can be
 * changed this way; such a row fails and is logged as a warning. The Status enum is the result
 * code carried by ResponseObject across the SDK.
 */
package com.jalvetro.ods_sdk.utils;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.StoreHelpers.BaseEntity;
import com.jalvetro.ods_sdk.StoreHelpers.DataHelper;
import com.jalvetro.ods_sdk.entities.ResponseObject;
import com.sap.smp.client.odata.ODataEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.GregorianCalendar;

/**
 * Details: Class for application configuration settings
 * If any configuration is made here, ensure the same
 * resembles the setting from the server exactly or will
 * get overridden when the configuration changes
 */

public class ConfigManager {

    /***********************************************************************************************
     * General user configurations
     **********************************************************************************************/

    /************************************* General Settings ****************************************/
    //Application Configuration service
    public static final String APP_SETTINGS_SERVICE_NAME = AppSettings.App_ID;

    /************************************* Dates and Time Formats **********************************/
    public static final String DATE_FORMAT = "dd-MM-yyyy";
    public static final String TIME_FORMAT = "HH:mm";

    /************************************* Validations *********************************************/
    public static final int User_ID_MinLength = 5;
    public static final int User_PSWD_MinLength = 5;

    /************************************* Misc Settings *******************************************/
    public static final String LOCAL_ID = "L";
    public static final String INVALID_STORE_ID = "Invalid Store";
    public static final String INVALID_SERVICE_URL = "Invalid Service";
    public static final String INVALID_CLASS_NAME = "Invalid Class";

    /************************************* Android Settings ****************************************/
    public static boolean ENABLE_BG_SYNC = true;
    public static boolean ALLOW_SAML_RELOGIN = false;
    public static boolean GENERATE_DEMO_FILES = false;
    public static boolean ENABLE_PUSH_SUBCRIPTION  = false;
    /**
     * A server value must parse with Integer.valueOf, otherwise the row is skipped with a warning
     * and this default remains.
     */
    public static int MAX_PUSH_TOKEN_GENERATION_ATTEMPTS = 3;

    /************************************* Logout Settings *****************************************/
    public static final boolean SHOW_LOGOUT_ALERT = true;

    /***********************************************************************************************
     * Stores Configurations
     **********************************************************************************************/
    public static final String TX_SERVICE_NAME = "myWarehouseTransactionService";
    public static final String HIGH_VOLUME_MD_SERVICE_NAME = "myWarehouseMasterDataService";
    public static final String POST_STORE_SERVICE_NAME = "myWarehousePostDataService";
    /**
     * Stays empty unless something sets it, for example a Service_Name row from the back end.
     */
    public static String Service_Name = "";
    /**
     * A format pattern with %s for the host and %d for the port. setAppConfigurations formats a
     * server value against App_IP and App_Port, and this default stays unformatted until then.
     */
    public static String Push_Service_Name = "http://%s:%d/restnotification/registration/";

    /* Application User Store Name */
    public static String USER_STORE_NAME = "USERSTORE";
    /**
     * Reassigned on every getDefaultCalendarVal call.
     */
    private static GregorianCalendar DEFAULT_CALENDAR_VAL;


    /***********************************************************************************************
     * Default calendar value
     **********************************************************************************************/
    public static GregorianCalendar getDefaultCalendarVal(){
        // Each call builds a new calendar set to the same fixed millisecond value, so a caller can
        // change its copy without affecting others. If getInstance throws, the previous value,
        // possibly null, is returned.
        try{
            DEFAULT_CALENDAR_VAL = (GregorianCalendar) GregorianCalendar.getInstance();
            DEFAULT_CALENDAR_VAL.setTimeInMillis(31516200000L);
        } catch(Exception ex){
            DliteLogger.WriteLog(ConfigManager.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
        return DEFAULT_CALENDAR_VAL;
    }

    /***********************************************************************************************
     * Fetches Application configurations from backend and
     * sets manual configurations if any
     **********************************************************************************************/
    public static void setAppConfigurations(){
        try {
            // Both arguments name the set; unlike the AppStoreSet query, no filter is applied.
            ResponseObject response = DataHelper.getInstance().getEntities(
                    "ApplicationConfigSet",
                    "ApplicationConfigSet");
            if(response != null && !response.isError()){
                ArrayList<ODataEntity> dataEntities = BaseEntity.setODataEntityList(response);
                for (ODataEntity dataEntity : dataEntities) {
                    try{
                        // The key must match a public field name exactly, including case. getField
                        // throws NoSuchFieldException for an unknown key, which is caught below so
                        // one bad row does not stop the rest.
                        Field field = ConfigManager.class.getField(String.valueOf(dataEntity
                                .getProperties().get("Key").getValue()));
                        // A null Value stays null, so the field keeps its current value.
                        Object rawValue = dataEntity.getProperties().get("Value").getValue();
                        String value = rawValue == null ? null : String.valueOf(rawValue);
                        if(field != null && value != null){
                            // parseBoolean gives true only for "true" in any case, so any other
                            // text sets false rather than failing.
                            if(field.getType() == boolean.class){
                                field.set(null, Boolean.parseBoolean(value));
                            } else if(field.getType() == int.class){
                                // Integer.valueOf boxes the number and Field.set unboxes it into
                                // the int field; non-numeric text throws and skips the row.
                                field.set(null, Integer.valueOf(value));
                            } else if(field.getType() == long.class){
                                field.set(null, Long.valueOf(value));
                            } else if(field.getType() == float.class){
                                field.set(null, Float.valueOf(value));
                            } else if(field.getType() == String.class){
                                //The push service value is a pattern filled with the app host and port
                                if(field.getName().equalsIgnoreCase("Push_Service_Name")){
                                    // Example: a pattern "%s:%d" with host H and port 8080 becomes
                                    // "H:8080". App_Port must parse as an int, and a pattern
                                    // needing more arguments throws, which skips the row.
                                    field.set(null, String.format(value, AppSettings.App_IP, Integer.valueOf(AppSettings.App_Port)));
                                } else {
                                    field.set(null, value);
                                }
                            }
                        }
                    } catch (Exception ex){
                        // A failed row is logged as a warning and leaves its field unchanged.
                        DliteLogger.WriteLog(ConfigManager.class, AppSettings.LogLevel.Warning, ex.getMessage());
                    }
                }
            }
        } catch(Exception ex){
            DliteLogger.WriteLog(ConfigManager.class, AppSettings.LogLevel.Error, ex.getMessage());
        }
    }

    /***********************************************************************************************
     * Response Status Enums to be used everywhere in the Dlite
     **********************************************************************************************/
    public enum Status {
        Success,
        Error,
        Warning,
        NetWorkError
    }
}
