/*
 * Routes SDK log messages to Log4j; init configures Log4j to write a file in the app's folder on
 * external storage. WriteLog maps the SDK's own log levels onto Log4j calls under a logger named
 * after the given class. init must run before logging for messages to reach that file.
 */
package com.jalvetro.ods_sdk.utils;

import android.os.Environment;

import com.jalvetro.ods_sdk.AppSettings;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Details:  Log4J wrapper class which writes the application trace into a physical file
 * on external storage
 */

public class DliteLogger {

    public static void init(String appFolder) {
        try {
            final LogConfigurator logConfigurator = new LogConfigurator();
            // The file name includes today's dd-MM-yyyy date from Common.getFormattedDate, so an
            // init on a later day writes to a new file under the app folder's logs directory.
            logConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator
                    + appFolder + File.separator + "logs" + File.separator + "Log_" +
                    Common.getFormattedDate(new Date()) + ".log");
            logConfigurator.setRootLevel(Level.DEBUG);
            // org.apache loggers write only ERROR and above, while everything else writes from
            // DEBUG up.
            logConfigurator.setLevel("org.apache", Level.ERROR);
            logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
            // 5 MB per file: 1024 * 1024 * 5 = 5242880 bytes.
            logConfigurator.setMaxFileSize(1024 * 1024 * 5);
            logConfigurator.setImmediateFlush(true);
            logConfigurator.configure();
        } catch (Exception ex) {
            Logger.getLogger(DliteLogger.class).error("Error occurred while init / configure logger", ex);
        }
    }

    public static void WriteLog(Class obj, AppSettings.LogLevel logLevel, String message) {
        try {
            // Only levels with a non-negative getValue are written; any other level is dropped.
            if (logLevel.getValue() >= 0) {
                Logger logger = Logger.getLogger(obj);

                switch (logLevel) {
                    case Trace:
                        logger.trace(message);
                        break;
                    case Debug:
                        logger.debug(message);
                        break;
                    case Info:
                        logger.info(message);
                        break;
                    case Warning:
                        logger.warn(message);
                        break;
                    case Error:
                        logger.error(message);
                        break;
                    default:
                        // Trace, and any level not listed, use trace, which the DEBUG root level
                        // set in init filters out.
                        logger.trace(message);
                        break;
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(obj).error("Error occurred while writing log files", ex);
        }
    }
}
