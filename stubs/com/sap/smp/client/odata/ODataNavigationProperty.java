/*
 * Stand-in for the OData API type ODataNavigationProperty of the mobile OData SDK (outside code,
 * not in the first commit): a navigation property of an entity and its content (implemented by
 * com.sap.smp.client.odata.impl.ODataNavigationPropertyDefaultImpl).
 */
package com.sap.smp.client.odata;

import java.io.Serializable;

public interface ODataNavigationProperty extends Serializable {

    /**
     * @return the content of the navigation property: the resource path of its target while it is
     * not expanded, else the expanded ODataEntity or ODataEntitySet
     */
    Object getNavigationContent();
}
