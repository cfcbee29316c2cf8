package com.sap.client.odata.v4.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.EntitySet;

import org.jetbrains.annotations.NotNull;

/**
 * Default EntitySet for nullable.
 */
abstract class Default_undefined_EntitySet {

    /**
     * Return es if not null, otherwise EntitySet.undefined.
     */
    @NonNull @NotNull public static EntitySet ifNull(@Nullable @org.jetbrains.annotations.Nullable EntitySet es) {
        // Callers get EntitySet.undefined instead of null, so they need no null check before using
        // the result.
        return es == null ? EntitySet.undefined : es;
    }
}
