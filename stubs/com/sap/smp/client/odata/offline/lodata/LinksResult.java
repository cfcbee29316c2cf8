/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the links
 * of a collection navigation property, as read through $links.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.util.List;

public class LinksResult {
    private final List<Link> links;

    LinksResult(List<Link> links) {
        this.links = links;
    }

    public List<Link> getLinks() {
        return links;
    }
}
