/*
 * Builds top-style aggregation transforms through three factories, each passing a fixed name and
 * an amount to AmountTransform together with the value to rank on. count wraps an int amount under
 * "topcount", while percent and sum wrap a double under "toppercent" and "topsum". The constructor
 * is private, so these factories are the only way to create an instance.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class TopTransform extends AmountTransform {
    private TopTransform(@NonNull @NotNull final String name, @NonNull @NotNull final DataValue amount, @NonNull @NotNull final DataValue on) {
        super(name, amount, on);
    }

    @NonNull
    @NotNull
    public static TopTransform count(final int amount, @NonNull @NotNull final DataValue on) {
        return new TopTransform("topcount", IntValue.of(amount), on);
    }

    @NonNull
    @NotNull
    public static TopTransform percent(final double amount, @NonNull @NotNull final DataValue on) {
        return new TopTransform("toppercent", DoubleValue.of(amount), on);
    }

    @NonNull
    @NotNull
    public static TopTransform sum(final double amount, @NonNull @NotNull final DataValue on) {
        return new TopTransform("topsum", DoubleValue.of(amount), on);
    }
}
