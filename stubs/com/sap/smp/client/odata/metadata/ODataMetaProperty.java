/*
 * Stand-in for the OData API type ODataMetaProperty of the mobile OData SDK (outside code, not in the first
 * commit): a property of an entity or complex type (implemented by
 * com.sap.smp.client.odata.metadata.impl.ODataMetaPropertyDefaultImpl).
 */
package com.sap.smp.client.odata.metadata;

import java.io.Serializable;
import java.util.Set;

public interface ODataMetaProperty extends Annotable, Serializable {

    /** The EDM primitive types, plus the structured kinds a property can have. */
    enum EDMType {
        Binary, Boolean, Byte, DateTime, DateTimeOffset, Time, Decimal, Double, Single, Guid, Int16, Int32, Int64,
        SByte, String, Complex, Enum, Unknown
    }

    String getName();

    EDMType getType();

    boolean isKey();

    String getTypeName();

    Set<String> getFacetNames();

    String getFacet(String name);
}
