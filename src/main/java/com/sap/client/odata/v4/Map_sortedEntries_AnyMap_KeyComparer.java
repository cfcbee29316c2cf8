package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.Comparer;

/**
 * Comparer for AnyMap entries: both arguments are cast to AnyMap.Entry, and their keys, wrapped as
 * StringValue, are compared by an inner Comparer that setComparer supplies.
 */
class Map_sortedEntries_AnyMap_KeyComparer extends Comparer {
    @Override
    public int compare(@Nullable Object value1, @Nullable Object value2) {
        // A null argument or a value of another type throws CastException here.
        final AnyMap.Entry x = Any_as_data_AnyMap_Entry.cast(value1);
        final AnyMap.Entry y = Any_as_data_AnyMap_Entry.cast(value2);

        return getComparer().compare(
            StringValue.of(x.getKey()),
            StringValue.of(y.getKey()));
    }

    @NonNull
    public Comparer getComparer() {
        // Reads the inner comparer through CheckProperty.isDefined under the name "comparer".
        return CheckProperty.isDefined(this, "comparer", comparer);
    }

    public void setComparer(@NonNull Comparer value) {
        comparer = value;
    }

    /**
     * Assigned only by setComparer; compare reaches it through getComparer.
     */
    @NonNull
    private Comparer comparer;
}
