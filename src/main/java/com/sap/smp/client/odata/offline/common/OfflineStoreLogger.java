/*
 * Routes log text to android.util.Log under the same tag until setContext gets a non-null context,
 * and to the supportability client logger after that. The client logger is created once and never
 * replaced.
 */
package com.sap.smp.client.odata.offline.common;

import android.content.Context;
import android.util.Log;

import com.sap.smp.client.supportability.ClientLogLevel;
import com.sap.smp.client.supportability.ClientLogger;
import com.sap.smp.client.supportability.Supportability;

/**
 * Logs the offline store's messages through the supportability logger "OfflineStore" once a
 * context is known, and to the Android log before that.
 */
public class OfflineStoreLogger {

	private static final String TAG = "OfflineStore";

	/**
	 * Written once under the class lock by setContext and read without a lock elsewhere; each
	 * method copies it to a local first, so one call works with a single value.
	 */
	private static ClientLogger logger;

	public static synchronized void setContext(Context context) {
		if (context != null && logger == null) {
			logger = Supportability.getInstance().getClientLogger(context, TAG);
		}
	}

	public static void log(ClientLogLevel level, MessageCode code, Object... args) {
		log(level, String.format(code.getTemplate(), args));
	}

	public static void log(ClientLogLevel level, String message) {
		ClientLogger l = logger;
		// A null or NONE level logs nothing; DEBUG and any level not tested below go to debug
		// output.
		if (level == null || level == ClientLogLevel.NONE) {
			return;
		}
		boolean error = level == ClientLogLevel.ERROR || level == ClientLogLevel.FATAL;
		if (l == null) {
			Log.println(error ? Log.ERROR : level == ClientLogLevel.WARNING ? Log.WARN
					: level == ClientLogLevel.INFO ? Log.INFO : Log.DEBUG, TAG, String.valueOf(message));
		} else if (error) {
			l.logError(message, null);
		} else if (level == ClientLogLevel.INFO || level == ClientLogLevel.WARNING) {
			// WARNING is logged as info on the client logger, though the Android log keeps it as
			// WARN.
			l.logInfo(message);
		} else {
			l.logDebug(message);
		}
	}

	public static void logError(Throwable t) {
		ClientLogger l = logger;
		if (l == null) {
			Log.e(TAG, String.valueOf(t.getMessage()), t);
		} else {
			l.logError(String.valueOf(t.getMessage()), t);
		}
	}

	/**
	 * The level of the supportability logger; INFO before a context is known.
	 */
	public static ClientLogLevel getClientLogLevel() {
		ClientLogger l = logger;
		return l == null ? ClientLogLevel.INFO : l.getLogLevel();
	}
}
