package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

/**
 * Creates the loggers of the library.
 */
public abstract class LoggerFactory {

    /**
     * The logger writes to the console; the dotted name selects its trace and debug switches.
     */
    @NonNull
    public static Logger getLogger(@NonNull String name) {
        return new LogToConsole(name);
    }
}
