/*
 * Stand-in for the OData store API type ODataRequestParamSingle of the mobile OData SDK (outside code, not in the
 * first commit): one request: its mode, resource path (relative to the service root,
 * or "$<contentID>/..." inside a change set), payload, content ID and custom tag.
 */
package com.sap.smp.client.odata.store;

import com.sap.smp.client.odata.ODataPayload;

public interface ODataRequestParamSingle extends ODataRequestParam {

    /** The request modes, in this order (callers rely on the ordinals: 1 to 3 carry a payload). */
    enum Mode {
        Read, Create, Update, Patch, Delete
    }

    void setMode(Mode mode);

    Mode getMode();

    void setResourcePath(String resourcePath);

    String getResourcePath();

    void setPayload(ODataPayload payload);

    ODataPayload getPayload();

    void setContentID(String contentID);

    String getContentID();

    void setCustomTag(String customTag);

    String getCustomTag();
}
