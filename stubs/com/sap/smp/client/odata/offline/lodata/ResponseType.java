/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): kinds of response.
 */
package com.sap.smp.client.odata.offline.lodata;

public enum ResponseType {
    ENTITY_SET, ENTITY_TYPE, ENTITY_TYPE_PROPERTY, COMPLEX_TYPE_PROPERTY, COMPLEX_TYPE, VALUE, COUNT, LINK, LINKS,
    METADATA_DOCUMENT, SERVICE_DOCUMENT, ERR, MEDIA_STREAM, NOT_SET
}
