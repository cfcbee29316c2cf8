/*
 * Stand-in for the OData store API type ODataResponseBatch of the mobile OData SDK (outside code, not in the
 * first commit): the response of a batch: one item per change set of the request, either
 * a change set response (it succeeded) or a single response with an Error payload (it failed).
 */
package com.sap.smp.client.odata.store;

import java.util.List;

public interface ODataResponseBatch extends ODataResponse {

    List<ODataResponse> getResponses();
}
