/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): a link to
 * an entity, as read through $links.
 */
package com.sap.smp.client.odata.offline.lodata;

public class Link {
    private final String resourcePath;

    Link(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getResourcePath() {
        return resourcePath;
    }
}
