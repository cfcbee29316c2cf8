/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): log levels of the engine.
 */
package com.sap.smp.client.odata.offline.lodata;

public enum ClientLogLevel {
    ALL, DEBUG, INFO, WARNING, ERROR, FATAL, NONE
}
