package com.sap.client.odata.v4;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.PearsonHashing;

/**
 * Immutable wrapper for a Java short. The constructor is private, so instances come only from of,
 * ofNullable and the shared zero.
 */
public class ShortValue extends DataValue
{
    /** Returns -1, 0, or +1 depending on whether {@code a} is less than, equal to, or
     *  greater than {@code b} (respectively).
     *  @param a      one of the operands for comparison
     *  @param b      the other operand for comparison
     *  @return -1, 0, +1
     */
    public static int compare(@androidx.annotation.NonNull @org.jetbrains.annotations.NotNull ShortValue a,
            @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull ShortValue b)
    {
        short i = a.getValue();
        short j = b.getValue();
        // Always returns exactly -1, 0 or +1, never a difference of the two values.
        return (i == j ? 0 : (i < j ? -1 : 1));
    }

    /** Indicates whether the specified operands are the same. Returns true if their 
     *  values are equal, or if their values are both nil.
     *  @param a      one of the operands to compare
     *  @param b      the other operand to compare
     *  @return true if their values are equal, or if their values are both nil
     */
    public static boolean equal(
            @androidx.annotation.Nullable @org.jetbrains.annotations.Nullable ShortValue a,
            @androidx.annotation.Nullable @org.jetbrains.annotations.Nullable ShortValue b)
    {
        // Two nulls count as equal. One null and one non-null never do.
        if (a == null || b == null)
            return (a == null) == (b == null);
        return a.getValue() == b.getValue();
    }

    /** Indicates whether this value is equal to the specified value. If {@code other} is not a 
     *  ShortValue, false is returned. 
     *  @param  other   the object to compare
     *  @return true if {@code other} is a ShortValue whose value is equal; otherwise false
     */
    @Override public boolean equals(@androidx.annotation.Nullable @org.jetbrains.annotations.Nullable java.lang.Object other)
    {
        boolean result = false;
        if (other instanceof ShortValue)
        {
            // Cannot throw here because the instanceof test above has already passed.
            short i = unwrap(other);
            result = i == getValue();
        }
        return result;
    }

    @Override public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull DataType getDataType()
    {
        return BasicType.SHORT;
    }

    public short getValue()
    {
        return value_;
    }

    /** @return  a hash code value for this value 
     */
    @Override public int hashCode()
    {
        // The hash is derived from the formatted text, so two values that are equal under equals
        // format alike and hash alike.
        int result = PearsonHashing.hashString(toString());
        return result;
    }

    /** The zero value */
    @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull
    public static final ShortValue zero = ShortValue.of((short)0);

    /** Returns {@code value} */
    public static @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull ShortValue of(short value)
    {
        // validate returns every short unchanged, so of accepts the whole range from -32768 to
        // 32767.
        return create(validate(value));
    }

    /** Returns {@code value} */
    public static @androidx.annotation.Nullable @org.jetbrains.annotations.Nullable ShortValue ofNullable(
            @androidx.annotation.Nullable @org.jetbrains.annotations.Nullable java.lang.Short value)
    {
        return value == null ? null : create(validate(
                com.sap.client.odata.v4.core.NullableShort.getValue(value)));
    }

    /** Returns the value of the specified object. If the specified object is nil, null is
     *  returned; otherwise {@code unwrap} is called to retrieve the value.
     *  @param value1 an object whose value to be returned
     *  @return the value of the specified object or null if the specified object is nil
     */
    public static @androidx.annotation.Nullable @org.jetbrains.annotations.Nullable java.lang.Short toNullable(
            @androidx.annotation.Nullable @org.jetbrains.annotations.Nullable java.lang.Object value1)
    {
        // Null maps to null. Any other object that is not a ShortValue makes unwrap throw
        // CastException.
        return value1 == null ? null : com.sap.client.odata.v4.core.NullableShort.withValue(unwrap(value1));
    }

    /** Returns a String representation of the current value
     */
    @Override public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull String toString()
    {
        return com.sap.client.odata.v4.core.SchemaFormat.formatShort(getValue());
    }

    /** Returns the value of {@code object}. If {@code object} is not a ShortValue, the
     *  execution is aborted and a {@code CastException} is thrown.
     *  @param value1 an object whose value is returned
     *  @return the value of {@code object}
     *  @see    CastException
     */
    public static short unwrap(@androidx.annotation.Nullable @org.jetbrains.annotations.Nullable java.lang.Object value1)
    {
        // Null also fails this test, so unwrap(null) throws rather than returning a value.
        if (!(value1 instanceof ShortValue))
            throw com.sap.client.odata.v4.core.CastException.cannotCast(value1, "short");
        return ((ShortValue)value1).getValue();
    }

    private static @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull ShortValue create(short value)
    {
        ShortValue result = new ShortValue();
        result.value_ = value;
        return result;
    }

    public static short validate(short value)
    {
        return value;
    }

    private short value_ = (short)0;

    @Override public int getTypeCode()
    {
        return 6;
    }

    /**
     * Only create calls this, after which value_ is set once and never changed.
     */
    private ShortValue()
    {
    }
}
