/*
 * Stand-in for the supportability (client logging) library of the mobile SDK (outside code, not in
 * the first commit): a named logger that writes the messages its level lets through to its
 * destinations.
 */
package com.sap.smp.client.supportability;

public interface ClientLogger {

    ClientLogLevel getLogLevel();

    void logDebug(String message);

    void logInfo(String message);

    void logError(String message, Throwable t);

    /** Writes the message at the given level, for callers that choose the level themselves. */
    void log(ClientLogLevel level, String message);
}
