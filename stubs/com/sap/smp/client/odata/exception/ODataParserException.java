/*
 * Stand-in for the OData API type ODataParserException of the mobile OData SDK (outside code, not
 * in the first commit): an OData payload or metadata could not be read or written.
 */
package com.sap.smp.client.odata.exception;

public class ODataParserException extends ODataException {

    private static final long serialVersionUID = 1L;

    public enum ErrorCode {
        DataSerializationError, DataDeserializationError, MetadataDeserializationError, ValidationError,
        InternalError, ODataErrorDeserializationError
    }

    public final ErrorCode errorCode;

    public ODataParserException(ErrorCode errorCode, Throwable cause) {
        super(cause != null && cause.getMessage() != null ? cause.getMessage() : errorCode.name(), cause);
        this.errorCode = errorCode;
    }
}
