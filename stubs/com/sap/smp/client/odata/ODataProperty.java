/*
 * Stand-in for the OData API type ODataProperty of the mobile OData SDK (outside code, not in the
 * first commit): a named property value of an entity (implemented by
 * com.sap.smp.client.odata.impl.ODataPropertyDefaultImpl).
 */
package com.sap.smp.client.odata;

public interface ODataProperty extends ODataPayload {

    String getName();

    /**
     * @return the Java value: String, BigDecimal (Edm.Decimal), GregorianCalendar (Edm.DateTime),
     * ODataDuration (Edm.Time), the boxed primitives, ... or null
     */
    Object getValue();
}
