/*
 * Stand-in for the OData API type ODataComplexValueCollection of the mobile OData SDK (outside code, not in the first
 * commit): a collection of complex values (implemented by
 * com.sap.smp.client.odata.impl.ODataComplexValueCollectionDefaultImpl).
 */
package com.sap.smp.client.odata.metadata;

import com.sap.smp.client.odata.ODataPropMap;

import java.io.Serializable;
import java.util.List;

public interface ODataComplexValueCollection extends Serializable {

    List<ODataPropMap> getValues();
}
