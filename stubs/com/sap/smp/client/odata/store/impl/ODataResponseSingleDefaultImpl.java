/*
 * Stand-in for the OData store API class ODataResponseSingleDefaultImpl of the mobile OData SDK (outside code, not in the
 * first commit): the response of one request.
 */
package com.sap.smp.client.odata.store.impl;

import com.sap.smp.client.odata.ODataPayload;
import com.sap.smp.client.odata.store.ODataResponseSingle;

import java.util.Map;

public class ODataResponseSingleDefaultImpl implements ODataResponseSingle {

    private final ODataPayload.Type payloadType;
    private final ODataPayload payload;
    private final Map<Headers, String> headers;
    private final String customTag;

    public ODataResponseSingleDefaultImpl(ODataPayload.Type payloadType, ODataPayload payload,
            Map<Headers, String> headers, String customTag) {
        this.payloadType = payloadType;
        this.payload = payload;
        this.headers = headers;
        this.customTag = customTag;
    }

    @Override
    public ODataPayload.Type getPayloadType() {
        return payloadType;
    }

    @Override
    public ODataPayload getPayload() {
        return payload;
    }

    @Override
    public Map<Headers, String> getHeaders() {
        return headers;
    }

    @Override
    public String getCustomTag() {
        return customTag;
    }
}
