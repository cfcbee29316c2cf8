/*
 * Immutable wrapper for a signed Java byte (-128 to 127) as a DataValue of BasicType.BYTE.
 * Instances come only from the static factories, which route through validate and _new1. Equality,
 * ordering and hashing all derive from the wrapped byte, and unwrap is the shared conversion used
 * by equals and toNullable.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.NullableByte;
import com.sap.client.odata.v4.core.PearsonHashing;
import com.sap.client.odata.v4.core.SchemaFormat;

//---------------------------------------------------------------------------

public class ByteValue extends DataValue
{
	public static int compare(@NonNull ByteValue a, @NonNull ByteValue b)
	{
        byte a2 = a.getValue(); 
        byte b2 = b.getValue();

        // Compares as signed bytes, so (byte)-1 orders before (byte)1.
        return a2 == b2 ? 0 : (a2 < b2 ? -1 : 1);
	}

	@Override
	public boolean equals(Object other)
	{
		// Any object that is not a ByteValue, including null, is unequal.
		return
			(other instanceof ByteValue) &&
			(unwrap(other) == getValue());
	}

	public static boolean equal(ByteValue lhs, ByteValue rhs)
	{
		// Two nulls count as equal; exactly one null counts as unequal.
		return (lhs != null && rhs != null) ?
			lhs.getValue() == rhs.getValue() :
			(lhs == null) == (rhs == null);
	}

	@NonNull
	@Override
	public DataType getDataType()
	{
		return BasicType.BYTE;
	}

	@Override
	public int getTypeCode()
	{
		return 5;
	}

	public byte getValue()
	{
		return value_;
	}
	private byte value_ = 0;

	@Override
	public int hashCode()
	{
		// Hashes the formatted text, so equal values always hash alike.
		return PearsonHashing.hashString(toString());
	}

	@NonNull
	public static ByteValue of(byte value)
	{
		return _new1(validate(value));
	}

	@Nullable
	public static ByteValue ofNullable(Byte value)
	{
		return value != null ? _new1(validate(NullableByte.getValue(value))) : null;
	}

	@Nullable
	public static Byte toNullable(@Nullable Object value)
	{
		// A non-null argument that is not a ByteValue makes unwrap throw a CastException rather
		// than returning null.
		return value != null ? NullableByte.withValue(unwrap(value)) : null;
	}
	
	@NonNull
	@Override
	public String toString()
	{
		return SchemaFormat.formatByte(getValue());
	}

	public static byte unwrap(@Nullable Object value)
	{
		if (value instanceof ByteValue)
			return ((ByteValue)value).getValue();

		throw CastException.cannotCast(value, "byte");
	}

	@NonNull
	private static ByteValue _new1(byte value)
	{
		ByteValue result = new ByteValue();
		result.value_ = value;
		return result;
	}
	
	@NonNull
	public static final ByteValue zero = of((byte)0);

	public static byte validate(byte value)
	{
    	// Accepts every byte unchanged.
    	return value;
	}

	private ByteValue() { }
};
