/*
 * Stand-in for the OData store API type ODataResponse of the mobile OData SDK (outside code, not in the
 * first commit): the common super-type of the responses of a single request, a change set
 * and a batch.
 */
package com.sap.smp.client.odata.store;

public interface ODataResponse {

    /** Keys of the response headers; Code holds the HTTP status as a decimal string. */
    enum Headers {
        Code, Location, ETag
    }
}
