/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): a queued
 * request that the backend refused during a flush. The same facts are kept in the store's
 * ErrorArchive entity set.
 */
package com.sap.smp.client.odata.offline.lodata;

public class ModifyRequestFailure {
    private final long requestId;
    private final String method;
    private final String resourcePath;
    private final String body;
    private final String customTag;
    private final int httpStatusCode;
    private final String message;

    ModifyRequestFailure(long requestId, String method, String resourcePath, String body, String customTag, int httpStatusCode, String message) {
        this.requestId = requestId;
        this.method = method;
        this.resourcePath = resourcePath;
        this.body = body;
        this.customTag = customTag;
        this.httpStatusCode = httpStatusCode;
        this.message = message;
    }

    public long getRequestId() {
        return requestId;
    }

    /** GET, POST, PUT, PATCH or DELETE. */
    public String getMethod() {
        return method;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getBody() {
        return body;
    }

    public String getCustomTag() {
        return customTag;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    /** The backend's error response body. */
    public String getMessage() {
        return message;
    }
}
