/*
 * Stand-in for the OData store API type ODataRequestParam of the mobile OData SDK (outside code, not in the
 * first commit): the common super-type of a single request and a batch.
 */
package com.sap.smp.client.odata.store;

public interface ODataRequestParam {
}
