package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

/**
 * Lists the available manners in which a Data Update can be realized.
 */
public enum UpdateMode {

    /**
     * The update is merged with the content of the target entity item.
     */
    MERGE(1),
    /**
     * The update replaces the content of the target entity item.
     */
    REPLACE(2);

    private UpdateMode(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    @NonNull
    public static UpdateMode of(int value) {
        switch (value) {
            case 1: return MERGE;
            case 2: return REPLACE;
            default: throw new IllegalArgumentException("UpdateMode.of(" + value + ")");
        }
    }

    private int value;
}
