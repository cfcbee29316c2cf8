/*
 * String constants shared across the SDK. They name server entity sets and collections, and the
 * keys for stored session and connection values. All of them are fixed literals except
 * PUSH_ENTITY_TYPE, which is derived from ConfigManager.
 */
package com.jalvetro.ods_sdk;

import com.jalvetro.ods_sdk.utils.ConfigManager;

public class Collections {
    
    public static final String SERVER_DETAILS_SP_NAME = "ServerDetails_SP";
    public static final String APPLICATION_CONFIG_COLLECTION = "ApplicationConfigSet";
    public static final String TABLE_CONFIG_COLLECTION = "ServiceConfigSet";
    public static final String APP_STORE_COLLECTION = "AppStoreSet";
    public static final String PRINTER_TEMPLATE = "PrinterTemplateSet";
    public static final String PUSH_ENTITY_COLLECTION = "SubscriptionCollection";
    /**
     * Computed once when Collections is initialised. It takes whatever ConfigManager.Service_Name
     * holds at that moment and appends "Subscription".
     */
    public static final String PUSH_ENTITY_TYPE = ConfigManager.Service_Name + "Subscription";
    public static final String TRANSACTION_CONFIG_COLLECTION = "TransactionConfSet";
    public static final String TEMPLATE_FIELD_SET = "TemplateFieldSet";
    public static final String IS_ONLINE_APPSTORE = "IS_ONLINE_APPSTORE";

    /**
     * Each key is a literal lookup string. Changing one changes where readers and writers of that
     * setting look, so any values saved under the old key would no longer be found.
     */
    public static final String ARG_USER_ID = "USER_ID";
    public static final String ARG_USER_PASSWORD = "Encrypted_Password";
    public static final String ARG_LAST_SYNC_TIME = "LastSync";
    public static final String ARG_LAST_MASTER_DATA_SYNC_TIME = "LastMasterDataSync";
    public static final String ARG_IS_LOGGED_IN = "IS_LOGGED_IN";
    public static final String ARG_IS_SAML2_AUTH = "IS_SAML2_AUTH";
    public static final String ARG_HOST = "HOST";
    public static final String ARG_PORT = "PORT";
    public static final String ARG_IS_HTTPS = "IS_HTTPS";
    public static final String ARG_APP_NAME = "APP_NAME";
    public static final String ARG_APP_CONNECTION_ID = "APP_CONNECTION_ID";
    public static final String ARG_FCM_TOKEN = "APP_FCM_TOKEN";

}
