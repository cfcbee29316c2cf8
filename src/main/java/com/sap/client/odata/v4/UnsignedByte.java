package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.NullableInt;
import com.sap.client.odata.v4.core.PearsonHashing;
import com.sap.client.odata.v4.core.SchemaFormat;

/**
 * Immutable OData value representing values of the type Edm.Byte.
 *
 * The OData type Edm.Byte describes unsigned 8-bit integers in the range 0 to 255.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class UnsignedByte extends DataValue {

    /** Maximal possible value of the Unsigned Byte : 255 */
    public static final int MAX_VALUE = 0xFF;

    /** Unsigned Byte value with the value 0 */
    @NonNull
    public static final UnsignedByte zero = of(0);

    // -----------------------------------------------
    // Inner Data
    // -----------------------------------------------

    private int value_ = 0;

    // Private so that instances come only from newInstance, which sets value_ once; with no
    // setter, a value never changes after creation.
    private UnsignedByte() { }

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
    public static int compare(@NonNull UnsignedByte a, @NonNull UnsignedByte b) {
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
    public static boolean equal(@Nullable UnsignedByte a, @Nullable UnsignedByte b) {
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
        return o instanceof UnsignedByte && unwrap(o) == getValue();
    }

    // -----------------------------------------------
    // Overridden Properties
    // -----------------------------------------------


    @NonNull
    @Override
    public DataType getDataType() {
        return BasicType.UNSIGNED_BYTE;
    }

    @Override
    public int getTypeCode() {
        return 13;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text, so equal values, which format to the same text, always hash
        // alike; 200 hashes as "200".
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
     * @return the Unsigned Byte value
     */
    @NonNull
    public static UnsignedByte of(int n) {
        return newInstance(validate(n));
    }

    /**
     * Returns the Unsigned Byte value for the specified nullable number, or null.
     *
     * @param i  an integer
     * @return the value or null
     */
    @Nullable
    public static UnsignedByte ofNullable(@Nullable Integer i) {
        // A null Integer maps to null, not to zero.
        return i == null ? null : newInstance(validate(NullableInt.getValue(i)));
    }

    /**
     * Unwraps a nullable Unsigned Byte, and returns it as a nullable <code>Integer</code>.
     * @param value encapsulated value
     * @return the value encapsulated as a <code>Integer</code> or null
     */
    @Nullable
    public static Integer toNullable(@Nullable Object value) {
        // Null stays null; any other value that is not an UnsignedByte throws CastException from
        // unwrap.
        return value == null ? null : NullableInt.withValue(unwrap(value));
    }

    // -----------------------------------------------
    // Non-Public Methods
    // -----------------------------------------------

    @NonNull
    private static UnsignedByte newInstance(int value_) {
        final UnsignedByte self = new UnsignedByte();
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
     * @throws CastException if the given value is not an Unsigned Byte
     */
    public static int unwrap(@Nullable Object value) {
        if (value instanceof UnsignedByte) {
            return ((UnsignedByte) value).getValue();
        } else throw CastException.cannotCast(value, "int");
    }

    /**
     * Converts a given signed byte into the unsigned int representation (range 0-255).
     * @param b signed byte
     * @return equivalent unsigned int
     */
    public static int toInt(byte b) {
        // Masking keeps the low 8 bits and undoes sign extension: (byte) -1 becomes 255 and (byte)
        // -128 becomes 128.
        return (b & 0xFF);
    }

    // of and ofNullable pass every value through here, and whatever this returns is what gets
    // stored.
    public static int validate(int value) {

        // Values outside 0 to MAX_VALUE are rejected
        if (value < 0 || value > MAX_VALUE) {
            throw new IllegalArgumentException("Value out of range for Edm.Byte: " + value);
        }
        return value;
    }

}
