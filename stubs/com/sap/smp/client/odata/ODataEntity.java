/*
 * Stand-in for the OData API type ODataEntity of the mobile OData SDK (outside code, not in the
 * first commit). Implemented by com.sap.smp.client.odata.impl.ODataEntityDefaultImpl: the entity's
 * type, resource paths, properties, navigation properties, media link, ETags and annotations.
 */
package com.sap.smp.client.odata;

import com.sap.smp.client.odata.metadata.Annotable;

import java.net.URL;
import java.util.Set;

public interface ODataEntity extends ODataPayload, Annotable {

    String getResourcePath();

    String getEditResourcePath();

    void setResourcePath(String resourcePath, String editResourcePath);

    boolean isMediaEntry();

    String getMediaContentType();

    URL getMediaLink();

    URL getEditMediaLink();

    void setMediaLink(String mediaContentType, URL mediaLink, URL editMediaLink);

    Set<String> getNavigationPropertyNames();

    ODataNavigationProperty getNavigationProperty(String name);

    /** @return the navigation property stored before under the name, or null */
    ODataNavigationProperty setNavigationProperty(String name, ODataNavigationProperty navigationProperty);

    /** @return the live, mutable property map of the entity */
    ODataPropMap getProperties();

    /** @return the fully qualified name of the entity type */
    String getEntityType();

    String getEtag();

    void setEtag(String eTag);

    String getMediaEtag();

    void setMediaEtag(String mediaEtag);
}
