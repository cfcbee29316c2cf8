/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): a queued
 * request that the backend refused during a flush. The same facts are kept in the store's
 * ErrorArchive entity set.
 */
package com.sap.smp.client.odata.offline.lodata;

public class ModifyRequestFailure {
    private final String method;
    private final String resourcePath;
    private final String customTag;
    private final int httpStatusCode;
    private final String message;

    ModifyRequestFailure(String method, String resourcePath, String customTag, int httpStatusCode, String message) {
        this.method = method;
        this.resourcePath = resourcePath;
        this.customTag = customTag;
        this.httpStatusCode = httpStatusCode;
        this.message = message;
    }

    /** GET, POST, PUT, PATCH or DELETE. */
    public String getMethod() {
        return method;
    }

    public String getResourcePath() {
        return resourcePath;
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
