/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the error of a single response.
 */
package com.sap.smp.client.odata.offline.lodata;

public class ErrorResult {
    private final int errorCode;
    private final String reason;

    ErrorResult(int errorCode, String reason) {
        this.errorCode = errorCode;
        this.reason = reason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getReason() {
        return reason;
    }
}
