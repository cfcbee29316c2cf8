/*
 * Stand-in for the supportability (client logging) library of the mobile SDK (outside code, not in
 * the first commit): where a logger writes: the console (android.util.Log) and/or a log file kept
 * on the device.
 */
package com.sap.smp.client.supportability;

public enum ClientLogDestination {
    CONSOLE, FILESYSTEM
}
