/*
 * Holds the fixed text of each log message. OfflineStoreLogger.log(level, code, args) passes the
 * template and args to String.format, so the number of %s in a constant must match the arguments
 * its caller passes: String.format throws when there are too few and ignores extras.
 */
package com.sap.smp.client.odata.offline.common;

/**
 * Log message templates of the offline store, filled by OfflineStoreLogger with String.format.
 */
public enum MessageCode {

	CLOSING_STORE("Closing the store"),
	OPENING_STORE("Opening the store"),
	DOWNLOADING_STORE("Refreshing the store from the backend"),
	FINISHED_DOWNLOADING_STORE("Finished refreshing the store"),
	UPLOADING_QUEUED_REQUESTS("Flushing the queued requests"),
	FINISHED_UPLOAD("Finished flushing the queued requests"),
	UPLOAD_CATEGORIES("Flushing the request categories %s"),
	ENCRYPT_KEY_NOT_PROVIDED("No store encryption key was provided"),
	SHIM_CONV_MANAGER_NOT_PROVIDED("No HTTP conversation manager was provided; the store cannot reach the backend"),
	HAS_PENDING_DOWNLOAD("The store has a pending refresh"),
	HAS_PENDING_UPLOAD("The store has queued requests that were not flushed"),
	LOG_STORE_OPTION("Store option %s: %s"),
	LOG_STORE_OPTION_NOT_SET("Store option %s is not set"),
	LOG_DEFINING_QUERY("Defining request %s: %s (retrieve streams: %s)"),
	LOG_CUSTOM_HEADER("Custom header %s: %s"),
	LOG_CUSTOM_COOKIE("Custom cookie %s: %s"),
	REGISTERING_STREAM_REQUEST("Registering the stream request %s (ETag %s)"),
	UNREGISTERING_STREAM_REQUEST("Unregistering the stream request with ETag %s"),
	/**
	 * These state messages take no arguments and follow the order of OfflineStoreState.
	 * INITIAL_COMMUNICATION's text names the Populating step, and STORE_STATE_ERROR has no state
	 * of its own.
	 */
	STORE_STATE_OPENING("Store state: opening"),
	STORE_STATE_INITIALIZING("Store state: initializing"),
	STORE_STATE_INITIAL_COMMUNICATION("Store state: populating from the backend"),
	STORE_STATE_DOWNLOADING("Store state: downloading"),
	STORE_STATE_SENDING("Store state: sending the store"),
	STORE_STATE_OPEN("Store state: open"),
	STORE_STATE_CLOSED("Store state: closed"),
	STORE_STATE_ERROR("Store state: error");

	private final String template;

	/**
	 * A template with no format specifier comes back unchanged from String.format, so
	 * argument-free constants can be logged without args.
	 */
	MessageCode(String template) {
		this.template = template;
	}

	public String getTemplate() {
		return template;
	}
}
