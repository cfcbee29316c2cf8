// Stand-in for the Datalogic SDK's com.datalogic.decode.StartListener, called by the barcode manager
// of a Datalogic device.
package com.datalogic.decode;

public interface StartListener {
    void onScanStarted();
}
