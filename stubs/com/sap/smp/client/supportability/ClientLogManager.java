/*
 * Stand-in for the supportability (client logging) library of the mobile SDK (outside code, not in
 * the first commit): the loggers by id, their level and destinations, and the entries the
 * FILESYSTEM destination keeps.
 */
package com.sap.smp.client.supportability;

import java.util.EnumSet;
import java.util.List;

public interface ClientLogManager {

    /** Sets the level of every logger. */
    void setLogLevel(ClientLogLevel level);

    /** @return the logger of the id, created at its first use (destination CONSOLE) */
    ClientLogger getLogger(String loggerId);

    void setLogDestination(EnumSet<ClientLogDestination> destinations, String loggerId);

    /** @return the entries the logger wrote to the FILESYSTEM destination at the level or above, oldest first */
    List<ClientLogEntry> getLogEntriesForLogger(String loggerId, ClientLogLevel level);
}
