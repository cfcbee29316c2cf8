package com.sap.client.odata.v4.core;

/**
 * Boolean array like List, but with fixed size.
 */
public class BooleanArray {
    /**
     * Length is fixed at construction. There is no way to grow or shrink.
     */
    private boolean[] _buffer;

    /**
     * Creates a {@link BooleanArray} with buffer of the specified size.
     */
    public BooleanArray(int size) {
        // Elements start as false. A negative size throws NegativeArraySizeException.
        this._buffer = new boolean[size];
    }

    /**
     * Returns the element at the specified position in this list.
     */
    public final boolean get(int index) {
        // An index outside 0 to length minus 1 throws ArrayIndexOutOfBoundsException.
        return this._buffer[index];
    }

    /**
     * Length of Boolean array.
     */
    public final int length() {
        return this._buffer.length;
    }

    /**
     * Initializes the element at the specified position in this list.
     */
    public final void set(int index, boolean value) {
        this._buffer[index] = value;
    }

}
