/*
 * Stand-in for the OData store API type ODataResponseSingle of the mobile OData SDK (outside code, not in the
 * first commit): the response of one request: its payload, the payload's type, headers
 * and the request's custom tag.
 */
package com.sap.smp.client.odata.store;

import com.sap.smp.client.odata.ODataPayload;

import java.util.Map;

public interface ODataResponseSingle extends ODataResponse {

    ODataPayload.Type getPayloadType();

    ODataPayload getPayload();

    Map<Headers, String> getHeaders();

    String getCustomTag();
}
