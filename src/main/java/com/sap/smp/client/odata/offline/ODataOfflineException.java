/*
 * Turns offline store failures into OData exceptions. Each package-private factory takes one error
 * source (an LODataError, an ErrorResult, an ErrorCode with format arguments, or an
 * OfflineStoreException), builds an ODataOfflineException holding its numeric code and message,
 * and resolves the matching ErrorCode. It then passes both to create. create picks the
 * ODataException subtype from the code's HAPI domain, translates the HAPI code into that subtype's
 * own error code through one of three switch helpers, wraps the ODataOfflineException in the
 * result, logs it and returns it.
 */
package com.sap.smp.client.odata.offline;

import com.sap.smp.client.odata.exception.ODataContractViolationException;
import com.sap.smp.client.odata.exception.ODataException;
import com.sap.smp.client.odata.exception.ODataNetworkException;
import com.sap.smp.client.odata.exception.ODataParserException;
import com.sap.smp.client.odata.offline.common.ErrorCode;
import com.sap.smp.client.odata.offline.common.OfflineStoreException;
import com.sap.smp.client.odata.offline.common.OfflineStoreLogger;
import com.sap.smp.client.odata.offline.lodata.ErrorResult;
import com.sap.smp.client.odata.offline.lodata.LODataError;

/**
 * Core exception carrying the code and message of an offline store error.
 * <HR/>Thread safety: The type is immutable.
 */
public class ODataOfflineException extends Exception {
	
    private static final long serialVersionUID = 1L;
	/**
	 * The numeric code from the error source, not the HAPI code that is used to choose the
	 * wrapper.
	 */
	private int code;
	private String detailedMessage;
	
	private ODataOfflineException(ErrorCode code, Object... args) {
		// String.format needs at least as many args as the template has format specifiers, or it
		// throws; extra args are ignored.
		detailedMessage = String.format(code.getMessage(), args);
		this.code = code.getCode();
	}

	private ODataOfflineException(LODataError e) {
		// Copies the code and reason exactly as the error object reports them, with no formatting.
		this.code = e.getErrorCode();
		this.detailedMessage = e.getReason();
	}
	
	private ODataOfflineException(ErrorResult result) {
		this.code = result.getErrorCode();
		this.detailedMessage = result.getReason();
	}
	
	private ODataOfflineException(int code, String detailedMessage) {
		this.code = code;
		this.detailedMessage = detailedMessage;
	}

    @Override
	public String getMessage() {
		return detailedMessage;
	}

    /**
     * Gets a code identifying the error.
     * @return error code
     */
	public int getCode() {
		return code;
	}
	
	static ODataException createWithError(LODataError e) {
		ODataOfflineException e1 = new ODataOfflineException(e);
		
		// The ErrorCode is looked up from the error's own numeric code, so the wrapper type
		// follows from that code.
		return create(ErrorCode.getByCode(e.getErrorCode()), e1);
	}
	
	static ODataException createWithError(ErrorResult result) {
		ODataOfflineException e = new ODataOfflineException(result);
		
		return create(ErrorCode.getByCode(result.getErrorCode()), e);
	}
	
	static ODataException createWithCode(ErrorCode code, Object... args) {
		// The caller already holds the ErrorCode, so no lookup by number is needed.
		return create(code, new ODataOfflineException(code, args));
	}
	
	static ODataException createWithOfflineStoreException(OfflineStoreException e) {
		// Reuses the int and String constructor with the store exception's code and message.
		ODataOfflineException e1 = new ODataOfflineException(e.getErrorCode(), e.getMessage());
		
		return create(ErrorCode.getByCode(e.getErrorCode()), e1);
	}
	
	// Wraps the error in the OData exception matching its HAPI domain (1 parser, 2 network, 3 contract violation).
	private static ODataException create(ErrorCode code, 
			ODataOfflineException e) {
		ODataException e1;
		
        // For example, an ErrorCode with HAPI domain 3 and HAPI code 15 yields an
        // ODataContractViolationException carrying InvalidInputParameters.
        switch (code.getHAPIDomain()) {
        case 1:
        	e1 = new  ODataParserException(getParserCode(code.getHAPICode()),e);
        	break;
        case 2:
        	e1 = new ODataNetworkException(getNetworkCode(code.getHAPICode()),e);
        	break;
        case 3:
        	e1 = new ODataContractViolationException(getContractViolationCode(code.getHAPICode()),e);
            break;
        default:
        	// Any domain other than 1, 2 or 3 falls back to a contract violation marked
        	// UnexpectedError, whatever its HAPI code.
        	e1 = new ODataContractViolationException(ODataContractViolationException.ErrorCode.UnexpectedError,e);
        }
        
        // Logging happens here, so every exception produced by the factories is logged when it is
        // created.
        OfflineStoreLogger.logError(e1);
        
        return e1;
	}

    /**
     * HAPI codes 4 and 15 both map to InvalidInputParameters. Any code that is not listed, such as
     * 0 or 18, gives UnexpectedError.
     */
    private static ODataContractViolationException.ErrorCode getContractViolationCode(int hapiCode) {
        switch (hapiCode) {
                
        case 1:
            return ODataContractViolationException.ErrorCode.MissingStoreListener;
            
        case 2:
            return ODataContractViolationException.ErrorCode.MissingURL;
            
        case 3:
            return ODataContractViolationException.ErrorCode.MissingResourcePath;
        case 5:
            return ODataContractViolationException.ErrorCode.InvalidResourcePath;
            
        case 6:
            return ODataContractViolationException.ErrorCode.UnknownPayloadType;
            
        case 7:
            return ODataContractViolationException.ErrorCode.WrongRequestMode;
            
        case 8:
            return ODataContractViolationException.ErrorCode.MissingBatchItems;
            
        case 9:
            return ODataContractViolationException.ErrorCode.WrongResponseType;
                
        case 10:
            return ODataContractViolationException.ErrorCode.StoreNotOpen;
            
        case 11:
            return ODataContractViolationException.ErrorCode.StoreAlreadyOpen;
            
        case 12:
            return ODataContractViolationException.ErrorCode.StoreClosed;
            
        case 13:
            return ODataContractViolationException.ErrorCode.InvalidStoreOptionValue;
        case 14:
            return ODataContractViolationException.ErrorCode.MissingStoreOptions;
            
        case 4:
        case 15:
            return ODataContractViolationException.ErrorCode.InvalidInputParameters;
            
        case 16:
            return ODataContractViolationException.ErrorCode.WrongPropertyType;
        case 17:
            return ODataContractViolationException.ErrorCode.InvalidPayloadValue;
            
        default:
            return ODataContractViolationException.ErrorCode.UnexpectedError;
            
        }
    }

    /**
     * Codes 1 to 4 map one to one; any other code is reported as InternalError, the same result as
     * code 2.
     */
    private static ODataNetworkException.ErrorCode getNetworkCode(int hapiCode) {
        switch (hapiCode) {
            case 1:
                return ODataNetworkException.ErrorCode.CacheError;
            case 2:
                return ODataNetworkException.ErrorCode.InternalError;
            case 3:
                return ODataNetworkException.ErrorCode.NetworkError;
            case 4:
                return ODataNetworkException.ErrorCode.ResponseError;
            default:
                return ODataNetworkException.ErrorCode.InternalError;
        }
    }

    /**
     * Code 5 falls through to the default and yields InternalError like any unlisted code. Case 6
     * still matches even though it is written after default, because switch labels match
     * regardless of their position.
     */
    private static  ODataParserException.ErrorCode getParserCode(int hapiCode) {
        switch(hapiCode) {
            case 1:
                return ODataParserException.ErrorCode.DataSerializationError;
            case 2:
                return ODataParserException.ErrorCode.DataDeserializationError;
            case 3:
                return ODataParserException.ErrorCode.MetadataDeserializationError;
            case 4:
                return ODataParserException.ErrorCode.ValidationError;
                case 5:
            default:
                return ODataParserException.ErrorCode.InternalError;
            case 6:
                return ODataParserException.ErrorCode.ODataErrorDeserializationError;
        }

    }
}
