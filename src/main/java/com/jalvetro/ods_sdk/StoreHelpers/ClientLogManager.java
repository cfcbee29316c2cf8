/*
 * Sets up two named loggers on one shared client log manager, one writing to the file system and
 * one to the console, and sends each message to both. initialize must run before any write call;
 * until then the static loggers are null, and each write only emits a trace line saying the
 * manager is not initialized. The level is set to ALL so no message is filtered out. The file
 * logger's entries can also be read back as numbered text, and an upload URL is built from the
 * app's host, port and scheme settings.
 */
package com.jalvetro.ods_sdk.StoreHelpers;

import android.content.Context;

import com.jalvetro.ods_sdk.AppSettings;
import com.jalvetro.ods_sdk.utils.logs.TraceLog;
import com.sap.smp.client.supportability.ClientLogDestination;
import com.sap.smp.client.supportability.ClientLogEntry;
import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumSet;

class ClientLogManager {
    private static final String FILE_LOGGER_ID = "LoggerFile";
    private static final String CONSOLE_LOGGER_ID = "LoggerConsole";

    /**
     * Fully qualified because this class has the same simple name as the library's manager class.
     */
    private static com.sap.smp.client.supportability.ClientLogManager logMan;
    private static ClientLogger fileLogger;
    private static ClientLogger consoleLogger;

    public static void initialize(Context ctxMain) {
        logMan = Supportability.getInstance().getClientLogManager(ctxMain);
        logMan.setLogLevel(ClientLogLevel.ALL);

        fileLogger = logMan.getLogger(ClientLogManager.FILE_LOGGER_ID);
        // Destinations are bound per logger ID, so each ID routes to exactly one destination.
        logMan.setLogDestination(EnumSet.of(ClientLogDestination.FILESYSTEM), FILE_LOGGER_ID);

        consoleLogger = logMan.getLogger(ClientLogManager.CONSOLE_LOGGER_ID);
        logMan.setLogDestination(EnumSet.of(ClientLogDestination.CONSOLE), CONSOLE_LOGGER_ID);
    }

    /**
     * Both loggers must be set, so a partly run initialize still falls through to the trace
     * message.
     */
    public static void writeLogError(String aMsg, Exception aException) {
        if ((fileLogger != null) && (consoleLogger != null)) {
            fileLogger.logError(aMsg, aException);
            consoleLogger.logError(aMsg, aException);
        } else {
            TraceLog.d("ClientLogManager is not initialized");
        }
    }

    public static void writeLogInfo(String aMsg) {
        if ((fileLogger != null) && (consoleLogger != null)) {
            fileLogger.logInfo(aMsg);
            consoleLogger.logInfo(aMsg);
        } else {
            TraceLog.d("ClientLogManager is not initialized");
        }
    }

    // Debug messages are written at info level.
    public static void writeLogDebug(String aMsg) {
        if ((fileLogger != null) && (consoleLogger != null)) {
            fileLogger.logInfo(aMsg);
            consoleLogger.logInfo(aMsg);
        } else {
            TraceLog.d("ClientLogManager is not initialized");
        }
    }

    /**
     * Throws ClientLogException when initialize has not run; with no entries it returns an empty
     * string.
     */
    private static String getAllLevelFileLogs() throws ClientLogException {
        TraceLog.d("getFileLogs");
        if (logMan == null){
            throw new ClientLogException("ClientLogManager is not initialized");
        }

        StringBuilder sb = new StringBuilder();
        int sCnt = 0;
        // Only the file logger's entries are read, at every level, and each becomes a line such as
        // "Entry 1: <date>-<message>".
        for (ClientLogEntry e : logMan.getLogEntriesForLogger(FILE_LOGGER_ID, ClientLogLevel.ALL)){
            sCnt++;
            sb.append("Entry ");
            sb.append(sCnt);
            sb.append(": ");
            sb.append(e.getDate());
            sb.append("-");
            sb.append(e.getMessage());
            sb.append("\n");
        }
        return sb.toString();
    }

    private static URL getUploadURL() {
        String aHost = AppSettings.App_IP;
        int aPort = AppSettings.App_Port;
        String scheme = AppSettings.isHttps ? "https" : "http";
        try {
            return new URL(scheme, aHost, aPort, "/clientlogs");
        } catch (MalformedURLException e){
            TraceLog.e("Failed to create upload URL", e);
            throw new RuntimeException("Failed to create upload URL", e);
        }
    }
}
