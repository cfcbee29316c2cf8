/*
 * Stand-in for the OData store API type ODataRequestExecution of the mobile OData SDK (outside code, not in the
 * first commit): a request the store executed (e.g. a queued request that failed when
 * it was flushed).
 */
package com.sap.smp.client.odata.store;

public interface ODataRequestExecution {

    /** @return the request that was executed */
    ODataRequestParam getRequest();
}
