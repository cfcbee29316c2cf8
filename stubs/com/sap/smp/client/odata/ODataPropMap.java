/*
 * Stand-in for the OData API type ODataPropMap of the mobile OData SDK (outside code, not in the
 * first commit): the properties of an entity keyed by name (implemented by
 * com.sap.smp.client.odata.impl.ODataPropMapDefaultImpl).
 */
package com.sap.smp.client.odata;

import java.io.Serializable;
import java.util.Map;

public interface ODataPropMap extends Map<String, ODataProperty>, Serializable {
}
