// Stand-in for the Datalogic SDK's com.datalogic.decode.ReadListener, called by the barcode manager
// of a Datalogic device.
package com.datalogic.decode;

public interface ReadListener {
    void onRead(DecodeResult decodeResult);
}
