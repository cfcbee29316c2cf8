package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.NullableInt;
import com.sap.client.odata.v4.core.PearsonHashing;
import com.sap.client.odata.v4.core.SchemaFormat;

/**
 * Immutable OData value representing unsigned 16-bit integers in the range 0 to 65535.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class UnsignedShort extends DataValue {

    /** Maximal possible value of the Unsigned Short : 65535 */
    public static final int MAX_VALUE = 0xFFFF;

    /** Unsigned Short value with the value 0 */
    @NonNull
    public static final UnsignedShort zero = of(0);

    // -----------------------------------------------
    // Inner Data
    // -----------------------------------------------

    private int value_ = 0;

    // Private so that instances come only from newInstance, which sets value_ once; with no
    // setter, a value never changes after creation.
    private UnsignedShort() { }

    // -----------------------------------------------
    // Static Special Methods
    // -----------------------------------------------

    /**
     * Compares two values numerically.
     *
     * @param a first value
     * @param b second value
     * @return -1, 0 or 1 as the first value is less than, equal to, or greater than the second value.
     */
    public static int compare(@NonNull UnsignedShort a, @NonNull UnsignedShort b) {
        int i1 = a.getValue();
        int i2 = b.getValue();
        // Returns exactly -1, 0 or +1, never the difference of the two values.
        return i1 == i2 ? 0 : (i1 < i2 ? -1 : +1);
    }

    /**
     * Compares two values numerically.
     * A null value will only be considered equal to another null value.
     *
     * @param a the first value to be compared
     * @param b the second value to be compared
     * @return <code>true</code> only if the two values are considered equivalent.
     */
    public static boolean equal(@Nullable UnsignedShort a, @Nullable UnsignedShort b) {
        // When either side is null, the result is (a == null) == (b == null): true for two nulls,
        // false when only one is null.
        if (a != null && b != null) {
            return a.getValue() == b.getValue();
        } else return a == null == (b == null);
    }

    // -----------------------------------------------
    // Hidden Overrides
    // -----------------------------------------------

    @Override
    public boolean equals(@Nullable Object o) {
        // The instanceof test runs first, so unwrap never throws here; null or any other type
        // simply gives false.
        return o instanceof UnsignedShort && unwrap(o) == getValue();
    }

    // -----------------------------------------------
    // Overridden Properties
    // -----------------------------------------------


    @NonNull
    @Override
    public DataType getDataType() {
        return BasicType.UNSIGNED_SHORT;
    }

    @Override
    public int getTypeCode() {
        return 14;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text, so equal values, which format to the same text, always hash
        // alike; 40000 hashes as "40000".
        return PearsonHashing.hashString(toString());
    }

    @NonNull
    @Override
    public String toString() {
        return SchemaFormat.formatInt(getValue());
    }

    // -----------------------------------------------
    // Public Methods
    // -----------------------------------------------

    /**
     * Returns the Int value.
     */
    public int getValue() {
        return value_;
    }

    // -----------------------------------------------
    // Factory Static Methods
    // -----------------------------------------------

    /**
     * Returns the OData value representing the <code>int</code>.
     *
     * @param n the unsigned <code>int</code> to be represented
     * @return the Unsigned Short value
     */
    @NonNull
    public static UnsignedShort of(int n) {
        return newInstance(validate(n));
    }

    /**
     * Returns the Unsigned Short value for the specified nullable number, or null.
     *
     * @param i  an integer
     * @return the value or null
     */
    @Nullable
    public static UnsignedShort ofNullable(@Nullable Integer i) {
        // A null Integer maps to null, not to zero.
        return i == null ? null : newInstance(validate(NullableInt.getValue(i)));
    }

    /**
     * Unwraps a nullable Unsigned Short, and returns it as a nullable <code>Integer</code>.
     * @param value encapsulated value
     * @return the value encapsulated as a <code>Integer</code> or null
     */
    @Nullable
    public static Integer toNullable(@Nullable Object value) {
        // Null stays null; any other value that is not an UnsignedShort throws CastException from
        // unwrap.
        return value == null ? null : NullableInt.withValue(unwrap(value));
    }

    // -----------------------------------------------
    // Non-Public Methods
    // -----------------------------------------------

    @NonNull
    private static UnsignedShort newInstance(int value_) {
        final UnsignedShort self = new UnsignedShort();
        self.value_ = value_;
        return self;
    }

    // -----------------------------------------------
    // Extra Type-Specific Methods
    // -----------------------------------------------

    /**
     * Unwraps a DataValue and returns it as an <code>int</code>.
     * @param value the data value
     * @return the value encapsulated by the data value
     * @throws CastException if the given value is not an Unsigned Short
     */
    public static int unwrap(@Nullable Object value) {
        if (value instanceof UnsignedShort) {
            return ((UnsignedShort) value).getValue();
        } else throw CastException.cannotCast(value, "unsignedShort");
    }

    /**
     * Converts a given signed short into the unsigned int representation (range 0-65535).
     * @param s signed short
     * @return equivalent unsigned int
     */
    public static int toInt(short s) {
        // Masking keeps the low 16 bits and undoes sign extension: (short) -1 becomes 65535 and
        // (short) -32768 becomes 32768.
        return (s & 0xFFFF);
    }

    // of and ofNullable pass every value through here, and whatever this returns is what gets
    // stored.
    public static int validate(int value) {

        // Values outside 0 to MAX_VALUE are rejected
        if (value < 0 || value > MAX_VALUE) {
            throw new IllegalArgumentException("Value out of range for Edm.UInt16: " + value);
        }
        return value;
    }

}
