// Stand-in for the Datalogic SDK's com.datalogic.decode.DecodeException, thrown by the barcode
// manager of a Datalogic device.
package com.datalogic.decode;

public class DecodeException extends Exception {
    public DecodeException(String message) {
        super(message);
    }
}
