/*
 * Stand-in for the supportability (client logging) library of the mobile SDK (outside code, not in
 * the first commit): the log levels, from the most to the least verbose.
 */
package com.sap.smp.client.supportability;

public enum ClientLogLevel {
    ALL, DEBUG, INFO, WARNING, ERROR, FATAL, NONE;

    /**
     * @param loggerLevel the level a logger is set to
     * @return whether a message of this level is written by a logger set to loggerLevel
     */
    public boolean isEnabled(ClientLogLevel loggerLevel) {
        return this != NONE && loggerLevel != null && loggerLevel != NONE && ordinal() >= loggerLevel.ordinal();
    }
}
