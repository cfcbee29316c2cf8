/*
 * Stand-in for the OData API type ODataNetworkException of the mobile OData SDK (outside code, not
 * in the first commit): an OData operation failed for a network or backend reason.
 */
package com.sap.smp.client.odata.exception;

public class ODataNetworkException extends ODataException {

    private static final long serialVersionUID = 1L;

    public enum ErrorCode {
        CacheError("The cache could not be accessed"),
        InternalError("Internal error"),
        NetworkError("Network error: the server could not be reached"),
        ResponseError("The server answered with an error");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public final ErrorCode errorCode;

    public ODataNetworkException(ErrorCode errorCode, Throwable cause) {
        super(cause != null && cause.getMessage() != null ? cause.getMessage() : errorCode.getMessage(), cause);
        this.errorCode = errorCode;
    }
}
