package com.jalvetro.ods_sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Common settings for the application.
 */
public class AppSettings {

    /**
     * Set the logging level for the application
     */
    public static final int Log_Level = 0; // Trace

    /**
     * These static fields are process-wide state shared by every caller. They return to the
     * defaults below whenever the process restarts.
     */
    public static String strUser;
    public static String strPassword;
    public static String App_ID = "com.jalvetro.mywarehouse";

    public static String App_Name = "InventoryStock";
    public static String App_Connection_ID = "";
    public static String App_FCM_Token = "";

    public static String App_IP = "mobile.server.example";

    public static int App_Port = 443;

    public static boolean isHttps = true;// Set True if we need https

    public static boolean autoMasterDataSyncOnLogin = true;

    public static boolean isLoggedIn = false;

    public static String AppStoreName = "ApplicationStore";
    public static boolean isOpenOnlineAPStore = true;

    public static boolean IS_DEMO_MODE = false;

    public static boolean isSAMLAuth;

    public static boolean onlineMode;
    public static boolean PUT_AWAY_BIN_CONF = false;
    public static boolean AUTO_PRINT_ON_GR = false;
    public static boolean SHOW_ALERT_ON_AUTO_PRINT;

    /**
     * Nothing in this class clears these collections, so entries accumulate for the life of the
     * process.
     */
    public static ArrayList<String> requests = new ArrayList<String>();
    public static HashMap<String, Boolean> store_statesData = new HashMap<>();

    /**
     * Values rise with severity, from Trace 0 to Error 4. Log_Level 0 corresponds to Trace.
     */
    public enum LogLevel {
        Trace(0), Debug(1), Info(2), Warning(3), Error(4);
        /** Holds the value for the enum */
        private final int value;

        /**
         * @param value
         *            the value of the attribute
         */
        private LogLevel(int value) {
            this.value = value;
        }

        /**
         * @return the value of the attribute
         */
        public int getValue() {
            return this.value;
        }
    }

    /**
     * Possible entity modes
     */
    public enum EntityMode {
        /**
         * Entity is created
         */
        Create(1),
        /**
         * Entity is updated
         */
        Update(2),
        /**
         * Entity is deleted
         */
        Delete(4);

        /** Holds the value for the enum */
        private final int value;

        /**
         * @param value
         *            the value of the attribute
         */
        EntityMode(int value) {
            // Values are distinct bits (1, 2, 4), so an OR such as Create|Update = 3 still decodes
            // to exactly its modes.
            this.value = value;
        }

        /**
         * @return the value of the attribute
         */
        public int getValue() {
            return this.value;
        }
    }

    public Context context = null;
}
