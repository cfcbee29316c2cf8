/*
 * Stand-in for the OData API type ODataException of the mobile OData SDK (outside code, not in the
 * first commit): the checked exception of every OData store operation. Its subclasses carry an
 * error code; the message is the cause's when no own message is given.
 */
package com.sap.smp.client.odata.exception;

public class ODataException extends Exception {

    private static final long serialVersionUID = 1L;

    public ODataException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public ODataException(String message, Throwable cause) {
        super(message, cause);
    }
}
