package com.sap.client.odata.v4.core;

/**
 * Int array like List, but with fixed size.
 */
public class IntArray {
    /**
     * Length is fixed at construction. There is no way to grow or shrink.
     */
    private int[] _buffer;

    /**
     * Creates an {@link IntArray} with buffer of the specified size.
     */
    public IntArray(int size) {
        // Elements start at zero. A negative size throws NegativeArraySizeException.
        this._buffer = new int[size];
    }

    /**
     * Returns the element at the specified position in this list.
     */
    public final int get(int index) {
        // An index outside 0 to length minus 1 throws ArrayIndexOutOfBoundsException.
        return this._buffer[index];
    }

    /**
     * Length of Int array.
     */
    public final int length() {
        return this._buffer.length;
    }

    /**
     * Initializes the element at the specified position in this list.
     */
    public final void set(int index, int value) {
        this._buffer[index] = value;
    }

}
