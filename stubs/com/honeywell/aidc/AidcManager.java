// Stand-in for the Honeywell Mobility SDK's com.honeywell.aidc.AidcManager (the connection to a
// Honeywell device's scanner service). This host has no such device, so there is no connection
// to release.
package com.honeywell.aidc;

public final class AidcManager {

    public void close() {
    }
}
