/*
 * Two sort directions, each with a fixed int code, ASCENDING 1 and DESCENDING 2. of maps a code
 * back to its constant and throws IllegalArgumentException naming any other number.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public enum SortOrder {

	ASCENDING(1),
	DESCENDING(2);

	private int value;

	SortOrder(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	@NonNull @NotNull public static SortOrder of(int value) {
		switch (value) {
			case 1:
				return SortOrder.ASCENDING;
			case 2:
				return SortOrder.DESCENDING;
			default:
				throw new IllegalArgumentException("SortOrder.of(" + value + ")");
		}
	}

}
