/*
 * Stand-in for the OData store API type ODataDownloadMediaResult of the mobile OData SDK (outside code, not in the
 * first commit): a downloaded media resource: its stream, content type, length and
 * headers.
 */
package com.sap.smp.client.odata.store;

import java.io.InputStream;
import java.util.Map;

public interface ODataDownloadMediaResult {

    InputStream getInputStream();

    String getContentType();

    /** @return the length in bytes, or -1 when unknown */
    long getLength();

    Map<String, String> getHeaders();
}
