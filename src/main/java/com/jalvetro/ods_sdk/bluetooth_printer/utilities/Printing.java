package com.jalvetro.ods_sdk.bluetooth_printer.utilities;

import android.util.Log;

/**
 * Stand-in for the Bluetooth label printer: the printer is a device, so each label that would be
 * sent to it is written to the log under the tag "Printing" instead.
 */
public class Printing {

    private static final String TAG = "Printing";

    public void print(String label) {
        Log.i(TAG, label);
    }
}
