/*
 * Stand-in for the OData API type ODataMetaNavigationProperty of the mobile OData SDK (outside code, not in the first
 * commit): a navigation property of an entity type (implemented by
 * com.sap.smp.client.odata.metadata.impl.ODataMetaNavigationPropertyDefaultImpl).
 */
package com.sap.smp.client.odata.metadata;

import java.io.Serializable;

public interface ODataMetaNavigationProperty extends Serializable {

    String getName();

    /** @return the fully qualified name of the target entity type */
    String getTargetEntityType();

    /** @return whether the navigation leads to a collection of entities */
    boolean isEntitySet();
}
