/*
 * Reports the id and name of whichever thread calls it, reading Thread.currentThread() on every
 * call.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public abstract class CurrentThread {

	public static long getId() {
		return Thread.currentThread().getId();
	}
	@NonNull @NotNull
	public static String getName() {
		return Thread.currentThread().getName();
	}
}
