// Stand-in for the Datalogic SDK's com.datalogic.decode.DecodeResult: the text of one decoded
// barcode.
package com.datalogic.decode;

public interface DecodeResult {
    String getText();
}
