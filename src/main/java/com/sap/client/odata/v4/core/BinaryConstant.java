/*
 * Shared zero-length byte array; an array of length zero has no elements that could be changed.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public abstract class BinaryConstant {

    public static final @NonNull @NotNull byte[] empty = new byte[0];
}
