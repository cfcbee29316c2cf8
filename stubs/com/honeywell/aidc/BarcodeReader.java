// Stand-in for the Honeywell Mobility SDK's com.honeywell.aidc.BarcodeReader (a Honeywell
// device's barcode reader). The app only holds a reference to one; this host has no such device.
package com.honeywell.aidc;

public final class BarcodeReader {
}
