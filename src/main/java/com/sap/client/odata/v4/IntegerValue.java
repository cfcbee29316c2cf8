/*
 * Wraps a java.math.BigInteger as an immutable DataValue of type BasicType.INTEGER with type code
 * 9. Instances come only from the private constructor through _new, which writes value_ once, so
 * of, ofNullable and the zero constant are the entry points. Equality and ordering compare by
 * numeric value through IntegerOperator, hashing works on the formatted text, and unwrap converts
 * back, rejecting anything that is not an IntegerValue.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.IntegerFunction;
import com.sap.client.odata.v4.core.IntegerOperator;
import com.sap.client.odata.v4.core.NullableInteger;
import com.sap.client.odata.v4.core.PearsonHashing;
import com.sap.client.odata.v4.core.SchemaFormat;

/** An immutable arbitrary precision integer value.
  */
public class IntegerValue
	extends DataValue
{
	/** Create an integer value with a given wrapped arbitrary precision integer.
	  * @see #getValue
	  */
	@NonNull
	public static IntegerValue of(@NonNull java.math.BigInteger value)
		{ return _new( value ); }

	/** Create a nullable integer value from a given nullable value.
	  * @see #of(java.math.BigInteger)
	  * @see #unwrap
	  */
	@Nullable
	public static IntegerValue ofNullable(@Nullable java.math.BigInteger value) {
		// A null input yields null rather than a wrapper; a non-null input passes through
		// NullableInteger.getValue before wrapping.
		return value==null
			? null
			: _new( NullableInteger.getValue(value) );
		}
	@Nullable
	public static java.math.BigInteger toNullable(@Nullable Object value) {
		// This reverses ofNullable: null stays null, and any other object must be an IntegerValue
		// or unwrap throws CastException.
		return value==null
			? null
			: NullableInteger.withValue( IntegerValue.unwrap(value) );
		}

	@Override
	@NonNull
	public DataType getDataType()
		{ return BasicType.INTEGER; }

	/** Return the raw value of the integer.
	  * @see #of(java.math.BigInteger)
	  */
	@NonNull
	public java.math.BigInteger getValue()
		{ return value_; }


	public static int compare(@NonNull IntegerValue value, @NonNull IntegerValue operand) {
		java.math.BigInteger valueX = value.getValue();
		java.math.BigInteger operandX = operand.getValue();
		// The result is only -1, 0 or 1, never a difference, so large gaps can't overflow an int;
		// for example 5 against 12 gives -1.
		return IntegerOperator.equal(valueX, operandX)
			? 0
			: IntegerOperator.lessThan(valueX, operandX)
				? -1
				: 1;
		}

	@Override
	public boolean equals(@Nullable Object obj)
		{ return obj instanceof IntegerValue && IntegerOperator.equal( ( ((IntegerValue)obj).value_ ), value_ ); }
	/**
	 * Two nulls count as equal and one null against a value as unequal; only two values are
	 * compared numerically.
	 */
	public static boolean equal(@Nullable IntegerValue value, @Nullable IntegerValue operand)
		{ return value!=null && operand!=null
			? IntegerOperator.equal(value.value_, operand.value_)
			: (value==null)==(operand==null);
			}

	@Override
	public int hashCode() {
		// Hashing the formatted text ties the hash to toString, so values that format identically
		// hash identically.
		return PearsonHashing.hashString( toString() );
		}

	@Override
	@NonNull
	public String toString()
		{ return SchemaFormat.formatInteger( getValue() ); }
	@NonNull
	public static java.math.BigInteger unwrap(@Nullable Object value) {
		// null also fails the instanceof test, so unwrap(null) throws CastException instead of
		// returning null.
		if( !( value instanceof IntegerValue ) )
			throw CastException.cannotCast( value, "integer" );
		return ( (IntegerValue)value ).getValue();
		}


	// private members

	private static @NonNull IntegerValue _new(@NonNull java.math.BigInteger value) {
		// _new is the only place that writes value_ after construction; the field is not final, so
		// immutability rests on no other code assigning it.
		IntegerValue result = new IntegerValue();
		result.value_ = value;
		return result;
		}

	@Override
	public int getTypeCode()
		{ return 9; }

	public static final @NonNull IntegerValue zero = IntegerValue.of( IntegerFunction.fromInt(0) );

	/**
	 * The initializer gives a zero placeholder, so value_ is never null before _new overwrites it.
	 */
	private @NonNull java.math.BigInteger value_ = new java.math.BigInteger("0"); // this value is (strictly speaking) not really final


	private IntegerValue() { } // for initialization only
}
