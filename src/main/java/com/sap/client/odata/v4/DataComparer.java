/*
 * Orders two values for sorting, with nulls first. Two data values of compatible types are
 * compared by the compare method of their concrete value class, chosen by type code. Every other
 * pair falls back to comparing string forms. Incompatible data types raise a UsageException
 * instead of returning an order. One shared instance is exposed through singleton, since the
 * constructor is private.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.Comparer;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringFunction;
import com.sap.client.odata.v4.core.UsageException;

/**
 *	Compares `data value`s of one or different types.
 */
public class DataComparer extends Comparer {

// DataComparer
//-----------------------------------------------------------------------------

//	Inheritance

	/**
	 *	Compares two `data value`s.
	 *	@param any1 A `data value`.
	 *	@param any2 A `data value`.
	 */
	@Override
	public int compare(@Nullable Object any1, @Nullable Object any2) {
		if (any1 != null && any2 != null) {
			if (any1 instanceof DataValue && any2 instanceof DataValue) {
				DataValue value1 = (DataValue) any1;
				DataValue value2 = (DataValue) any2;
				DataType type1 = value1.getDataType();
				DataType type2 = value2.getDataType();
				// Differing types are accepted only when both are lists with the same item type,
				// both are complex, or both are entities; for two lists the complex and entity
				// test is not applied. Any other mismatch, such as an IntValue against a
				// StringValue, throws with both type names in the message.
				if (type1 != type2 &&
					!(type1.isList() && type2.isList() ?
						type1.getItemType() == type2.getItemType() :
						type1.isComplex() && type2.isComplex() ||
						type1.isEntity() && type2.isEntity())) throw UsageException.withMessage(CharBuffer.join5("DataComparer: cannot apply to types '", type1.getName(), "' and '", type2.getName(), "'."));
				int leftr = 0;
				// Dispatch uses only type1's code. The check above leaves the two types identical
				// except in the list, complex and entity cases, so both casts in a branch target
				// the same value class.
				switch (type1.getCode()) {
					case 7:
						leftr = IntValue.compare(Any_as_data_IntValue.cast(value1), Any_as_data_IntValue.cast(value2)); break;
					case 5:
						leftr = ByteValue.compare(Any_as_data_ByteValue.cast(value1), Any_as_data_ByteValue.cast(value2)); break;
					case 6:
						leftr = ShortValue.compare(Any_as_data_ShortValue.cast(value1), Any_as_data_ShortValue.cast(value2)); break;
					case 8:
						leftr = LongValue.compare(Any_as_data_LongValue.cast(value1), Any_as_data_LongValue.cast(value2)); break;
					case 13:
						leftr = UnsignedByte.compare(Any_as_data_UnsignedByte.cast(value1), Any_as_data_UnsignedByte.cast(value2)); break;
					case 14:
						leftr = UnsignedShort.compare(Any_as_data_UnsignedShort.cast(value1), Any_as_data_UnsignedShort.cast(value2)); break;
					case 11:
						leftr = FloatValue.compare(Any_as_data_FloatValue.cast(value1), Any_as_data_FloatValue.cast(value2)); break;
					case 12:
						leftr = DoubleValue.compare(Any_as_data_DoubleValue.cast(value1), Any_as_data_DoubleValue.cast(value2)); break;
					case 10:
						leftr = DecimalValue.compare(Any_as_data_DecimalValue.cast(value1), Any_as_data_DecimalValue.cast(value2)); break;
					case 3:
						leftr = BooleanValue.compare(Any_as_data_BooleanValue.cast(value1), Any_as_data_BooleanValue.cast(value2)); break;
					case 1:
						leftr = StringValue.compare(Any_as_data_StringValue.cast(value1), Any_as_data_StringValue.cast(value2)); break;
					case 2:
						leftr = BinaryValue.compare(Any_as_data_BinaryValue.cast(value1), Any_as_data_BinaryValue.cast(value2)); break;
					case 4:
						leftr = CharValue.compare(Any_as_data_CharValue.cast(value1), Any_as_data_CharValue.cast(value2)); break;
					case 9:
						leftr = IntegerValue.compare(Any_as_data_IntegerValue.cast(value1), Any_as_data_IntegerValue.cast(value2)); break;
					case 18:
						leftr = GuidValue.compare(Any_as_data_GuidValue.cast(value1), Any_as_data_GuidValue.cast(value2)); break;
					case 17:
						leftr = EnumValue.compare(Any_as_data_EnumValue.cast(value1), Any_as_data_EnumValue.cast(value2)); break;
					case 22:
						leftr = LocalDate.compare(Any_as_data_LocalDate.cast(value1), Any_as_data_LocalDate.cast(value2)); break;
					case 23:
						leftr = LocalTime.compare(Any_as_data_LocalTime.cast(value1), Any_as_data_LocalTime.cast(value2)); break;
					case 24:
						leftr = LocalDateTime.compare(Any_as_data_LocalDateTime.cast(value1), Any_as_data_LocalDateTime.cast(value2)); break;
					case 25:
						leftr = GlobalDateTime.compare(Any_as_data_GlobalDateTime.cast(value1), Any_as_data_GlobalDateTime.cast(value2)); break;
					case 26:
						leftr = DayTimeDuration.compare(Any_as_data_DayTimeDuration.cast(value1), Any_as_data_DayTimeDuration.cast(value2)); break;
					case 27:
						leftr = YearMonthDuration.compare(Any_as_data_YearMonthDuration.cast(value1), Any_as_data_YearMonthDuration.cast(value2)); break;
					default:
						// Any code without a dedicated case is ordered by comparing the two
						// values' string forms.
						leftr = StringFunction.compareTo(ObjectFunction.toString(value1), ObjectFunction.toString(value2));
				}
				return leftr;
			}
			else {
				// If either argument is not a data value, both are ordered by their string forms,
				// so mixed inputs never throw here.
				return StringFunction.compareTo(ObjectFunction.toString(any1), ObjectFunction.toString(any2));
			}
		}
		else {
			// With at least one null: both null gives 0 - 0 = 0, null against non-null gives 0 - 1
			// = -1 so null sorts first, and non-null against null gives 1.
			return ((any1 == null) ? 0 : 1) - ((any2 == null) ? 0 : 1);
		}
	}

	/**
	 * Private, so singleton is the only instance.
	 */
	private DataComparer() {}

	/**
	 * The class holds no fields, so this one instance can be reused for every comparison.
	 */
	@NonNull
	static public final Comparer singleton = new DataComparer();

}
