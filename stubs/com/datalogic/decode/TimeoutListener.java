// Stand-in for the Datalogic SDK's com.datalogic.decode.TimeoutListener, called by the barcode manager
// of a Datalogic device.
package com.datalogic.decode;

public interface TimeoutListener {
    void onScanTimeout();
}
