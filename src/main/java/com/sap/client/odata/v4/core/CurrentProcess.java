/*
 * Exposes the process id and host as static constants taken from one "id@host" string, and lets
 * callers end the process. id is the text before the first "@" read as a long and host is the text
 * after it, so "0@host" gives 0 and "host".
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public abstract class CurrentProcess {

	@NonNull @NotNull
	public static final String idAtHost = initIdAtHost();
	/**
	 * Static fields initialize in declaration order, so this line and host need idAtHost to stay
	 * declared above them.
	 */
	public static final long id = SchemaFormat.toLong(StringFunction.beforeFirst(CurrentProcess.idAtHost, "@"));
	@NonNull @NotNull
	public static final String host = StringFunction.afterFirst(CurrentProcess.idAtHost, "@");

	public static void exit(int code) {
		System.exit(code);
	}
	@NonNull @NotNull
	private static String initIdAtHost( ) {
		return ("0@host");
	}
}
