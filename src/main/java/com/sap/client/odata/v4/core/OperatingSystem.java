package com.sap.client.odata.v4.core;

/**
 * Static accessors for the operating system that runs the process.
 */
public abstract class OperatingSystem {

	public static boolean isWindows() {
		String name = System.getProperty("os.name");
		return name != null && name.startsWith("Windows");
	}
}
