/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): one OData
 * request against a store, with a URL relative to the service root.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestSingle {
    String url;
    Method method = Method.NOT_SET;
    String customTag;
    String contentId;
    ModifiedEntityTypeInstance entityPayload;
    String linkPayload;
    final Map<String, String> headers = new LinkedHashMap<>();
    private final Allocator allocator = new Allocator();

    public void init(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    public void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    /** The Content-ID of the request inside a change set, referenced by later requests as $id. */
    public void setContentID(String contentId) {
        this.contentId = contentId;
    }

    public Allocator getAllocator() {
        return allocator;
    }

    public void setEntityPayload(ModifiedEntityTypeInstance entityPayload) {
        this.entityPayload = entityPayload;
    }

    /** The path of the entity a $links request points to. */
    public void setLinkPayload(String linkPayload) {
        this.linkPayload = linkPayload;
    }

    public void setHeader(String name, String value, LODataError error) {
        headers.put(name, value);
    }

    public void fini() {
    }
}
