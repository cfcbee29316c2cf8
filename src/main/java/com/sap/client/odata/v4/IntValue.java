package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.NullableInt;
import com.sap.client.odata.v4.core.PearsonHashing;
import com.sap.client.odata.v4.core.SchemaFormat;

/** An immutable 32-bit integer value.
  */
public class IntValue
	extends DataValue
{
	/** Create an integer value with a given wrapped 32-bit integer.
	  * @see #getValue
	  */
	@NonNull
	public static IntValue of(int value)
		{ return _new( value ); }

	/** Create a nullable integer value from a given nullable inner value.
	  * @see #of(int)
	  * @see #unwrap
	  */
	@Nullable
	public static IntValue ofNullable(@Nullable Integer value) {
		// Null maps to null, not to zero, so an absent value stays distinct from 0.
		return value==null
			? null
			: _new( NullableInt.getValue(value) );
		}
	@Nullable
	public static Integer toNullable(@Nullable Object value) {
		// A non-null value that is not an IntValue makes unwrap throw CastException.
		return value==null
			? null
			: NullableInt.withValue( IntValue.unwrap(value) );
		}

	@Override
	@NonNull
	public DataType getDataType()
		{ return BasicType.INT; }

	/** Return the raw value of the integer.
	  * @see #of(int)
	  */
	public int getValue()
		{ return value_; }


	/**
	 * Comparing instead of subtracting avoids int overflow. For example, Integer.MIN_VALUE - 1
	 * wraps to Integer.MAX_VALUE and would give the wrong sign. The result is always -1, 0 or 1.
	 */
	public static int compare(@NonNull IntValue value, @NonNull IntValue operand) {
		int valueX = value.getValue();
		int operandX = operand.getValue();
		return valueX==operandX
				? 0
				: valueX<operandX
					? -1
					: 1;
		}

	@Override
	public boolean equals(@Nullable Object obj)
		{ return obj instanceof IntValue && value_==( ((IntValue)obj).value_ ); }
	/**
	 * Two nulls are equal, and null never equals a non-null value.
	 */
	public static boolean equal(@Nullable IntValue value, @Nullable IntValue operand)
		{ return value!=null && operand!=null
			? value.value_==operand.value_
			: (value==null)==(operand==null);
			}

	@Override
	public int hashCode() {
		// The hash is taken from the formatted text, so equal values hash alike only while equal
		// ints format identically.
		return PearsonHashing.hashString( toString() );
		}

	@Override
	@NonNull
	public String toString()
		{ return SchemaFormat.formatInt( getValue() ); }
	public static int unwrap(@Nullable Object value) {
		if( !( value instanceof IntValue ) )
			throw CastException.cannotCast( value, "int" );
		return ( (IntValue)value ).getValue();
		}


	// private members

	private static @NonNull IntValue _new(int value)
		{ IntValue result = new IntValue(); result.value_ = value; return result; }

	@Override
	public int getTypeCode()
		{ return 7; }

	public static final @NonNull IntValue zero = IntValue.of(0);

	/**
	 * Only _new assigns this, once, right after construction. Nothing in this class changes it
	 * afterwards.
	 */
	private int value_; // this value is (strictly speaking) not really final


	private IntValue() { } // for initialization only
}
