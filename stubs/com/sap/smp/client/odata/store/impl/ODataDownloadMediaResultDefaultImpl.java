/*
 * Stand-in for the OData store API class ODataDownloadMediaResultDefaultImpl of the mobile OData SDK (outside code, not in the
 * first commit): a downloaded media resource.
 */
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.store.ODataDownloadMediaResult;

import java.io.InputStream;
import java.util.Map;

public class ODataDownloadMediaResultDefaultImpl implements ODataDownloadMediaResult {

    private final InputStream inputStream;
    private final String contentType;
    private final long length;
    private final Map<String, String> headers;

    public ODataDownloadMediaResultDefaultImpl(InputStream inputStream, String contentType, long length,
            Map<String, String> headers) {
        this.inputStream = inputStream;
        this.contentType = contentType;
        this.length = length;
        this.headers = headers;
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
