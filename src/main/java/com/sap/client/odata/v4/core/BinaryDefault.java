/*
 * Substitutes defaults for null or zero-length byte arrays. Each method returns either its input
 * array itself or the default it was given, without copying either.
 */
package com.sap.client.odata.v4.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public abstract class BinaryDefault {

    public static @NonNull @NotNull byte[] emptyIfNull(final @Nullable @org.jetbrains.annotations.Nullable byte[] nullable) {
        return BinaryDefault.ifNull(nullable, new byte[0]);
    }

    public static @NonNull @NotNull byte[] ifEmpty(final @Nullable @org.jetbrains.annotations.Nullable byte[] nullable, final @NonNull @NotNull byte[] defIfEmpty) {
        // Null counts as empty here, so ifEmpty(null, d) and ifEmpty(new byte[0], d) both return
        // d.
        final byte[] value = BinaryDefault.ifNull(nullable, new byte[0]);

        return (value.length == 0) ? defIfEmpty : value;
    }

    /**
     * The opposite direction: a zero-length array becomes null, so a caller has one case to test
     * instead of two.
     */
    public static @Nullable @org.jetbrains.annotations.Nullable byte[] nullIfEmpty(final @Nullable @org.jetbrains.annotations.Nullable byte[] nullable) {
        if (nullable == null) return null;

        return (nullable.length == 0) ? null : nullable;
    }

    public static @NonNull @NotNull byte[] ifNull(final @Nullable @org.jetbrains.annotations.Nullable byte[] nullable, final @NonNull @NotNull byte[] defIfNull) {
        return (nullable == null) ? defIfNull : nullable;
    }
}
