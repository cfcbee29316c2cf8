/*
 * Stand-in for the offline OData engine (native library odataofflinejni, package lodata): the error
 * out-parameter of engine calls. The codes below are the engine's; ErrorCode maps them.
 */
package com.sap.smp.client.odata.offline.lodata;

public class LODataError {
    /** The backend could not be reached or the connection broke. */
    public static final int NETWORK_ERROR = 201;
    /** The backend refused the credentials (HTTP 401). */
    public static final int AUTHENTICATION_FAILED = 202;
    /** The backend answered a download or flush request with an error status. */
    public static final int BACKEND_ERROR = 203;
    /** No HTTP conversation was given for a call that needs the backend. */
    public static final int NO_CONNECTION = 204;
    /** The service metadata could not be read. */
    public static final int METADATA_ERROR = 211;
    /** A payload (backend JSON or request entity) could not be read. */
    public static final int PAYLOAD_ERROR = 212;
    /** The store files could not be read or written. */
    public static final int STORE_FILE_ERROR = 221;
    /** The URL does not address anything in the store. */
    public static final int RESOURCE_NOT_FOUND = 231;
    /** The request is malformed (query option, key, method). */
    public static final int INVALID_REQUEST = 232;
    /** A change set failed and was rolled back. */
    public static final int CHANGE_SET_FAILED = 233;
    /** The request is not supported by the engine (media streams, sending the store). */
    public static final int NOT_SUPPORTED = 234;
    /** The store is not open. */
    public static final int STORE_NOT_OPEN = 235;

    private int errorCode;
    private String reason;

    public boolean isOK() {
        return errorCode == 0;
    }

    public void clear() {
        errorCode = 0;
        reason = null;
    }

    public void fini() {
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getReason() {
        return reason;
    }

    void set(int code, String reason) {
        this.errorCode = code;
        this.reason = reason;
    }

    static void set(LODataError error, int code, String reason) {
        if (error != null) {
            error.set(code, reason);
        }
    }
}
