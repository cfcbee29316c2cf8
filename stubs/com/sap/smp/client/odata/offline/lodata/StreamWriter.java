/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the writer
 * of a media upload. The stand-in keeps no media resources, so Store.createStreamWriter refuses
 * with NOT_SUPPORTED and no writer is handed out.
 */
package com.sap.smp.client.odata.offline.lodata;

public class StreamWriter {
    private StreamWriter() {
    }

    public void writeNextChunk(byte[] buffer, int count) {
    }
}
