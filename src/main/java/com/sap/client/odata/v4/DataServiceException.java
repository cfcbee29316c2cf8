/*
 * Exception for data service failures that carries an HTTP status code and an optional
 * ErrorResponse alongside the message and cause kept by DataException. Static factories create
 * instances through private _new helpers. These pass the message or cause to the constructor and
 * also set them through setMessage or setCause. A status of 0 means no status, and getStatusText
 * then returns an empty string instead of consulting HttpStatusText.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.http.HttpStatusText;

public class DataServiceException extends DataException {
	public DataServiceException() {}

	protected DataServiceException(@Nullable String message, @Nullable Throwable cause) {
		super(message, cause);
	}

	@Nullable public ErrorResponse getResponse() {
		return response_;
	}

	public int getStatus() {
		return status_;
	}

	@NonNull public String getStatusText() {
		return httpStatusText(getStatus());
	}

	/**
	 * For any nonzero code, e.g. 404, the text comes from HttpStatusText.forCode.
	 */
	@NonNull private static String httpStatusText(int code) {
		if (code == 0) {
			return "";
		}
		return HttpStatusText.forCode(code);
	}

	/**
	 * Builds a 501 error whose message is "Method Not Implemented: " followed by the operation. It
	 * then passes the error through safe and casts the result back to DataServiceException.
	 */
	@NonNull public static DataServiceException notImplemented(@NonNull String operation) {
		//noinspection ConstantConditions : cast will raise exception if broken
		return Any_as_data_DataServiceException.cast(withStatus(501, CharBuffer.join2("Method Not Implemented: ", operation)).safe());
	}

	public void setResponse(@Nullable ErrorResponse response) {
		this.response_ = response;
	}

	public void setStatus(int status_) {
		this.status_ = status_;
	}

	@NonNull public static DataServiceException withCause(@Nullable RuntimeException cause) {
		return _new1(cause);
	}

	@NonNull public static DataServiceException withCauseAndMessage(@Nullable RuntimeException cause, @Nullable String message) {
		return _new2(cause, message);
	}

	@NonNull public static DataServiceException withMessage(@Nullable String message) {
		return _new3(message);
	}

	@NonNull public static DataServiceException withResponse(int status, @Nullable String statusText, @Nullable ErrorResponse response) {
		// The status and text are set first, and the response, which may be null, is attached
		// afterward.
		DataServiceException error = withStatus(status, statusText);
		error.setResponse(response);
		return error;
	}

	@NonNull public static DataServiceException withStatus(int status) {
		return withStatus(status, null);
	}

	@NonNull public static DataServiceException withStatus(int status, @Nullable String statusText) {
		// A null statusText falls back to the text for the code, so withStatus(0) gets an empty
		// message. A non-null statusText, even an empty string, is used as given.
		return _new4(statusText == null ? httpStatusText(status) : statusText, status);
	}

	/**
	 * Stays 0 unless set through setStatus, which the status factories call.
	 */
	private int status_;
	@Nullable private ErrorResponse response_;

	@NonNull private static DataServiceException _new1(@Nullable RuntimeException cause) {
		DataServiceException error = new DataServiceException(null, cause);
		error.setCause(cause);
		return error;
	}

	@NonNull private static DataServiceException _new2(@Nullable RuntimeException cause, @Nullable String message) {
		DataServiceException error = new DataServiceException(message, cause);
		error.setCause(cause);
		error.setMessage(message);
		return error;
	}

	@NonNull private static DataServiceException _new3(@Nullable String message) {
		DataServiceException error = new DataServiceException(message, null);
		error.setMessage(message);
		return error;
	}

	@NonNull private static DataServiceException _new4(@Nullable String message, int status) {
		DataServiceException error = new DataServiceException(message, null);
		error.setMessage(message);
		error.setStatus(status);
		return error;
	}
}
