package com.sap.smp.client.odata.offline.common;

import android.content.Context;

import com.sap.smp.client.supportability.ClientLogLevel;

/**
 * Times one open, flush or refresh and logs its outcome. It adds no trace headers to the
 * exchange with the backend.
 */
public class OfflineStoreE2ETrace {

	private final long start = System.currentTimeMillis();

	private boolean failed;

	private OfflineStoreE2ETrace() {
	}

	public static OfflineStoreE2ETrace startTrace(Context context) {
		return new OfflineStoreE2ETrace();
	}

	/**
	 * A stream parameter fragment ending in ";", or "" when there is none.
	 */
	public String getTraceHeaders() {
		return "";
	}

	public void requestFailed() {
		failed = true;
	}

	public void endTrace(String name) {
		OfflineStoreLogger.log(ClientLogLevel.DEBUG, name + (failed ? " failed" : " done") + " after "
				+ (System.currentTimeMillis() - start) + " ms");
	}
}
