/*
 * Stand-in for the OData API type ODataUploadMedia of the mobile OData SDK (outside code, not in
 * the first commit): a media resource to upload, as a stream with its content type.
 */
package com.sap.smp.client.odata;

import java.io.InputStream;

public interface ODataUploadMedia extends ODataPayload {

    InputStream getInputStream();

    String getContentType();
}
