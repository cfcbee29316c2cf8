/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): log callback of the engine.
 */
package com.sap.smp.client.odata.offline.lodata;

public interface LODataLogListener {
    ClientLogLevel getClientLogLevel();

    void log(ClientLogLevel clientLogLevel, String message);
}
