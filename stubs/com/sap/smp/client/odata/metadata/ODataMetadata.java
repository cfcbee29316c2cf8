/*
 * Stand-in for the OData API type ODataMetadata of the mobile OData SDK (outside code, not in the first
 * commit): the metadata document of a service (implemented by
 * com.sap.smp.client.odata.metadata.impl.ODataMetadataDefaultImpl).
 */
package com.sap.smp.client.odata.metadata;

import com.sap.smp.client.odata.ODataPayload;

import java.util.Set;

public interface ODataMetadata extends ODataPayload {

    Set<String> getMetaNamespaces();

    ODataMetaEntityType getMetaEntity(String fqName);

    ODataMetaComplexType getMetaComplex(String fqName);

    Set<String> getMetaEntityNames();

    Set<String> getMetaEntityContainerNames();

    Set<String> getMetaComplexNames();

    ODataMetaEntityContainer getMetaEntityContainer(String fqName);

    String getXml();

    String getLatestResourcePath();

    String getResourcePath();
}
