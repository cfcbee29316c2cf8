/*
 * Builds short identity tags for objects in debug output: of gives System.identityHashCode in base
 * 16, and at puts "@" before it. A null object yields "(null)", so at(null) gives "@(null)".
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public abstract class DebugAddress {

	@NonNull @NotNull
	public static String at(@Nullable @org.jetbrains.annotations.Nullable Object object) {
		return CharBuffer.join2("@", DebugAddress.of(object));
	}

	@NonNull @NotNull
	public static String of(@Nullable @org.jetbrains.annotations.Nullable Object object) {
		if (object == null) {
			return "(null)";
		}

		StringBuilder builder = new StringBuilder();

		int value = System.identityHashCode(object);
		builder.append(IntFunction.toString(value, 16));

		return builder.toString();
	}
}
