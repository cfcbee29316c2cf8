/*
 * Stand-in for the OData API type ODataRawValue of the mobile OData SDK (outside code, not in the
 * first commit): a raw text result such as a $count or a $value (implemented by
 * com.sap.smp.client.odata.impl.ODataRawValueDefaultImpl).
 */
package com.sap.smp.client.odata;

public interface ODataRawValue extends ODataPayload {

    String getValue();
}
