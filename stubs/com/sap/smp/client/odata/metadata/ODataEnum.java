/*
 * Stand-in for the OData API type ODataEnum of the mobile OData SDK (outside code, not in the first
 * commit): an enumeration value (implemented by com.sap.smp.client.odata.impl.ODataEnumDefaultImpl).
 */
package com.sap.smp.client.odata.metadata;

import java.io.Serializable;
import java.util.List;

public interface ODataEnum extends Serializable {

    String getValue();

    List<String> getAvailableValues();

    String getLocalName();

    String getQualifiedName();

    boolean isFlags();
}
