/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): what a URL addresses.
 */
package com.sap.smp.client.odata.offline.lodata;

public enum PayloadType {
    ENTITY_SET, ENTITY, PROPERTY, VALUE, COUNT, LINKS, METADATA, SERVICE_DOCUMENT, NONE
}
