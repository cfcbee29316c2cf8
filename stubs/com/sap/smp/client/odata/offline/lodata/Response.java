/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the
 * response to one request. getResponseType tells which result getter applies.
 */
package com.sap.smp.client.odata.offline.lodata;

import java.util.HashMap;
import java.util.Map;

public class Response {
    private final ResponseType responseType;
    private final int statusCode;
    private final Edm edm;
    String customTag;
    final Map<String, String> headers = new HashMap<>();
    ErrorResult error;
    EntitySetResult entitySetResult;
    EntityTypeResult entityTypeResult;
    PropertyResult propertyResult;
    Value value;
    long count;
    LinksResult linksResult;

    Response(ResponseType responseType, int statusCode, Edm edm) {
        this.responseType = responseType;
        this.statusCode = statusCode;
        this.edm = edm;
    }

    static Response error(int statusCode, int errorCode, String reason, Edm edm) {
        Response r = new Response(ResponseType.ERR, statusCode, edm);
        r.error = new ErrorResult(errorCode, reason);
        return r;
    }

    public ResponseType getResponseType() {
        return responseType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public ErrorResult getError() {
        return error;
    }

    public void close() {
    }

    public String getMetadataDocument() {
        return edm.metadataDocument;
    }

    public String getCustomTag() {
        return customTag;
    }

    /** ETag and Location of a single entity; null otherwise. */
    public String getHeader(String name) {
        return headers.get(name);
    }

    public Edm getEdm() {
        return edm;
    }

    public EntitySetResult getEntitySetResult() {
        return entitySetResult;
    }

    public EntityTypeResult getEntityTypeResult() {
        return entityTypeResult;
    }

    public PropertyResult getPropertyResult() {
        return propertyResult;
    }

    /** The stand-in keeps no complex types, so no response carries one. */
    public ComplexTypeResult getComplexTypeResult() {
        return null;
    }

    public Value getValue() {
        return value;
    }

    public long getCount() {
        return count;
    }

    /** Single links are not read by the stand-in; $links reads give a LINKS response. */
    public Link getLink() {
        return null;
    }

    public LinksResult getLinksResult() {
        return linksResult;
    }
}
