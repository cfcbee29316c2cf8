/*
 * Stand-in for the OData API type ODataPayload of the mobile OData SDK (outside code, not in the
 * first commit): the common super-type of everything a request carries or a response returns.
 */
package com.sap.smp.client.odata;

import java.io.Serializable;

public interface ODataPayload extends Serializable {

    /** The kind of a payload, as the response of a request reports it. */
    enum Type {
        None, Entity, EntitySet, Property, Raw, Link, LinkList, Metadata, Error
    }
}
