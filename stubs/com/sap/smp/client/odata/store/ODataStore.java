/*
 * Stand-in for the OData store API type ODataStore of the mobile OData SDK (outside code, not in the
 * first commit): an OData store (the offline store implements it).
 */
package com.sap.smp.client.odata.store;

public interface ODataStore {

    /** Which properties an allocation fills. */
    enum PropMode {
        All
    }
}
