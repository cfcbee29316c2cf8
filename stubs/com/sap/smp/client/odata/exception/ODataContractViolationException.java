/*
 * Stand-in for the OData API type ODataContractViolationException of the mobile OData SDK (outside
 * code, not in the first commit): an OData store was used against its contract (store not open,
 * wrong request mode, missing options, ...).
 */
package com.sap.smp.client.odata.exception;

public class ODataContractViolationException extends ODataException {

    private static final long serialVersionUID = 1L;

    public enum ErrorCode {
        MissingStoreListener, MissingURL, MissingResourcePath, InvalidResourcePath, UnknownPayloadType,
        WrongRequestMode, MissingBatchItems, WrongResponseType, StoreNotOpen, StoreAlreadyOpen, StoreClosed,
        InvalidStoreOptionValue, MissingStoreOptions, InvalidInputParameters, WrongPropertyType,
        InvalidPayloadValue, UnexpectedError
    }

    public final ErrorCode errorCode;

    public ODataContractViolationException(ErrorCode errorCode, Throwable cause) {
        super(cause != null && cause.getMessage() != null ? cause.getMessage() : errorCode.name(), cause);
        this.errorCode = errorCode;
    }
}
