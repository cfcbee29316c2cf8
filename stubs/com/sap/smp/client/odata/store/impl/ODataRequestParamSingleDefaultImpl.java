/*
 * Stand-in for the OData store API class ODataRequestParamSingleDefaultImpl of the mobile OData SDK (outside code, not in the
 * first commit): a plain bean for one request.
 */
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.store.ODataRequestParamSingle;

public class ODataRequestParamSingleDefaultImpl implements ODataRequestParamSingle {

    private Mode mode = Mode.Read;
    private String resourcePath;
    private ODataPayload payload;
    private String contentID;
    private String customTag;

    public ODataRequestParamSingleDefaultImpl() {
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    @Override
    public String getResourcePath() {
        return resourcePath;
    }

    @Override
    public void setPayload(ODataPayload payload) {
        this.payload = payload;
    }

    @Override
    public ODataPayload getPayload() {
        return payload;
    }

    @Override
    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    @Override
    public String getContentID() {
        return contentID;
    }

    @Override
    public void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    @Override
    public String getCustomTag() {
        return customTag;
    }
}
