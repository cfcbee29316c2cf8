package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

public abstract class MapBase {

    /**
     * Delegates to the untyped map, which all size and emptiness queries read from.
     */
    public void clear() {
        getUntypedMap().clear();
    }

    /** Returns whether the map is empty. */
    public boolean isEmpty() {
        // A map is empty exactly when its size is 0.
        return getUntypedMap().size() == 0;
    }

    /** The number of items in the map */
    public int size() {
        return getUntypedMap().size();
    }

    /** Generates a string representation of the instance. */
    @java.lang.Override
    @NonNull
    @org.jetbrains.annotations.NotNull
    public java.lang.String toString() {
        return getUntypedMap().toString();
    }

    /** Returns the underlying <code>UntypedMap</code>. */
    @NonNull
    @org.jetbrains.annotations.NotNull
    public abstract com.sap.client.odata.v4.core.UntypedMap getUntypedMap();

}
