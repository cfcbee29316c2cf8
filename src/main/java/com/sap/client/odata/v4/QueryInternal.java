/*
 * Evaluates query filter expressions in memory against one structure value and answers questions
 * about queries and filters. matchFilter hands a filter to evaluate, which resolves properties and
 * paths from the context value and sends function and operator calls to applyFunction and
 * applyOperator. Those two evaluate their own arguments through evaluate again, so a nested
 * expression is reduced bottom-up. A null result stands for an unknown value and mostly carries
 * upward, though comparisons and the boolean operators handle it specially. The remaining helpers
 * walk a filter to collect what it references, and walk a query's expand items to set or clear
 * system flags.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.core.CastException;
import com.sap.client.odata.v4.core.CharBuffer;
import com.sap.client.odata.v4.core.DecimalFunction;
import com.sap.client.odata.v4.core.DecimalMath;
import com.sap.client.odata.v4.core.DecimalOperator;
import com.sap.client.odata.v4.core.DoubleMath;
import com.sap.client.odata.v4.core.IntegerOperator;
import com.sap.client.odata.v4.core.NullableObject;
import com.sap.client.odata.v4.core.NullableString;
import com.sap.client.odata.v4.core.ObjectFunction;
import com.sap.client.odata.v4.core.StringFunction;

/**
 * Holds only static members and keeps no state, so its methods can be called in any order and from
 * any caller.
 */
public abstract class QueryInternal
{

	/**
	 * Clears the given bits on this query and on every query nested under its expand items, depth
	 * first.
	 */
	public static void clearFlagRecursively(@NonNull final DataQuery query, final int flag)
	{
		// The mask keeps every other bit, so flags 0b0110 with flag 0b0010 become 0b0100.
		query.setSystemFlags(query.getSystemFlags() & ~flag);

		// A query without expand items is treated as having an empty list, so the loop simply runs
		// zero times.
		final ExpandItemList expandItems = Default_empty_ExpandItemList.ifNull(query.getExpandItems());
		for (int i = 0, n = expandItems.length(); i < n; i++) {
			final ExpandItem expandItem = expandItems.get(i);
			// An expand item may carry no nested query; such items are skipped rather than
			// recursed into.
			final DataQuery q = expandItem.getQuery();
			if (q != null)
				clearFlagRecursively(q, flag);
		}
	}

	/**
	 * Returns true when at least one of the two values is non-null and has the given data type
	 * code; a null value never matches.
	 */
	private static boolean eitherIs(final int dataTypeCode, @Nullable final DataValue v1, @Nullable final DataValue v2)
	{
		// v1 is null-checked before its type is read; v2 is checked the same way in the next step.
		boolean r = v1 != null && v1.getDataType().getCode() == dataTypeCode;
		if (v2 != null)
			r = r || v2.getDataType().getCode() == dataTypeCode;
		return r;
	}

	/**
	 * Tests for data type code 17, the code this class handles as enum.
	 */
	private static boolean eitherIsEnum(@Nullable final DataValue v1, @Nullable final DataValue v2)
	{
		return eitherIs(17, v1, v2);
	}

	/**
	 * Narrows a value to EnumValue so that its underlying number can be read.
	 */
	@NonNull
	private static EnumValue getEnumValue(@Nullable final DataValue enumValue)
	{
		if (enumValue instanceof EnumValue)
			return (EnumValue)enumValue;
		// Any other value, null included, fails here with a DataQueryException that wraps the cast
		// failure.
		throw DataQueryException.withCause(CastException.cannotCast(enumValue, "com.sap.client.odata.v4.EnumValue"));
	}

	/**
	 * Evaluates a function call against the context by choosing on the function's code, evaluating
	 * only the arguments that case needs. Most cases return null when an argument evaluates to
	 * null or to a type the case does not handle. An unknown code throws at the end.
	 */
	@Nullable
	public static DataValue applyFunction(@NonNull final QueryFunctionCall functionCall, @Nullable final StructureBase context)
	{
		final QueryFunction function = functionCall.getQueryFunction();
		final DataValueList arguments = functionCall.getCallArguments();
		// Each case reads its arguments by position with getNullable, so a missing argument acts
		// like a null one and gives a null result.
		switch (function.getCode()) {
		case 1: {
			// evaluateString turns non-string arguments into their text, so a number given here is
			// tested in its string form.
			final StringValue arg0 = evaluateString(arguments.getNullable(0), context);
			final StringValue arg1 = evaluateString(arguments.getNullable(1), context);
			return arg0 != null && arg1 != null
			 ? BooleanValue.of(StringFunction.includes(arg0.getValue(), arg1.getValue()))
			 : null;
		}
		case 2: {
			final StringValue arg0 = evaluateString(arguments.getNullable(0), context);
			final StringValue arg1 = evaluateString(arguments.getNullable(1), context);
			return arg0 != null && arg1 != null
			 ? BooleanValue.of(StringFunction.endsWith(arg0.getValue(), arg1.getValue()))
			 : null;
		}
		case 3: {
			final StringValue arg0 = evaluateString(arguments.getNullable(0), context);
			final StringValue arg1 = evaluateString(arguments.getNullable(1), context);
			return arg0 != null && arg1 != null
			 ? BooleanValue.of(StringFunction.startsWith(arg0.getValue(), arg1.getValue()))
			 : null;
		}
		case 4: {
			// Length is counted in characters for strings, in bytes for binary values and in
			// elements for lists.
			final DataValue arg0 = evaluate(arguments.getNullable(0), context);
			if (arg0 instanceof StringValue)
				return IntValue.of(((StringValue)arg0).getValue().length());
			if (arg0 instanceof BinaryValue)
				return IntValue.of(((BinaryValue)arg0).getValue().length);
			if (arg0 instanceof ListBase)
				return IntValue.of(((ListBase)arg0).length());
			return null;
		}
		case 5: {
			final StringValue arg0 = evaluateString(arguments.getNullable(0), context);
			final StringValue arg1 = evaluateString(arguments.getNullable(1), context);
			return arg0 != null && arg1 != null
			 ? IntValue.of(StringFunction.indexOf(arg0.getValue(), arg1.getValue()))
			 : null;
		}
		// Substring takes a start position and an optional third argument as its limit, and
		// returns null if the string, the start or a supplied limit is null.
		case 6: {
			final StringValue arg0 = evaluateString(arguments.getNullable(0), context);
			final DataValue arg1 = evaluate(arguments.getNullable(1), context);
			if (arg0 == null || arg1 == null)
				return null;
			// The start may be any numeric value; QueryNumber.getInt converts it to an int.
			final int start = QueryNumber.getInt(arg1);
			// The three-argument form is chosen by argument count, not by whether the third
			// argument is null.
			if (arguments.length() >= 3) {
				final DataValue arg2 = evaluate(arguments.getNullable(2), context);
				if (arg2 == null)
					return null;
				final int limit = QueryNumber.getInt(arg2);
				return StringValue.of(StringFunction.substr(arg0.getValue(), start, limit));
			}
			return StringValue.of(StringFunction.substr(arg0.getValue(), start));
		}
		case 7: {
			final StringValue arg0 = evaluateString(arguments.getNullable(0), context);
			return arg0 != null ? StringValue.of(StringFunction.toLowerCase(arg0.getValue())) : null;
		}
		case 8: {
			final StringValue arg0 = evaluateString(arguments.getNullable(0), context);
			return arg0 != null ? StringValue.of(StringFunction.toUpperCase(arg0.getValue())) : null;
		}
		case 9: {
			final StringValue arg0 = evaluateString(arguments.getNullable(0), context);
			return arg0 != null ? StringValue.of(StringFunction.trim(arg0.getValue())) : null;
		}
		// Concatenates the two arguments as strings, so the string "a" and the number 1 give "a1".
		case 10: {
			final StringValue arg0 = evaluateString(arguments.getNullable(0), context);
			final StringValue arg1 = evaluateString(arguments.getNullable(1), context);
			return arg0 != null && arg1 != null
			 ? StringValue.of(CharBuffer.join2(arg0.getValue(), arg1.getValue()))
			 : null;
		}
		// The year, month and day cases accept dates and both kinds of date-time; a time value
		// alone gives null.
		case 11: {
			final DataValue arg0 = evaluate(arguments.getNullable(0), context);
			if (arg0 instanceof LocalDate)
				return IntValue.of(((LocalDate)arg0).getYear());
			if (arg0 instanceof LocalDateTime)
				return IntValue.of(((LocalDateTime)arg0).getYear());
			if (arg0 instanceof GlobalDateTime)
				return IntValue.of(((GlobalDateTime)arg0).getYear());
			return null;
		}
		case 12: {
			final DataValue arg0 = evaluate(arguments.getNullable(0), context);
			if (arg0 instanceof LocalDate)
				return IntValue.of(((LocalDate)arg0).getMonth());
			if (arg0 instanceof LocalDateTime)
				return IntValue.of(((LocalDateTime)arg0).getMonth());
			if (arg0 instanceof GlobalDateTime)
				return IntValue.of(((GlobalDateTime)arg0).getMonth());
			return null;
		}
		case 13: {
			final DataValue arg0 = evaluate(arguments.getNullable(0), context);
			if (arg0 instanceof LocalDate)
				return IntValue.of(((LocalDate)arg0).getDay());
			if (arg0 instanceof LocalDateTime)
				return IntValue.of(((LocalDateTime)arg0).getDay());
			if (arg0 instanceof GlobalDateTime)
				return IntValue.of(((GlobalDateTime)arg0).getDay());
			return null;
		}
		// The hour, minute and second cases accept times and both kinds of date-time; a date alone
		// gives null.
		case 14: {
			final DataValue arg0 = evaluate(arguments.getNullable(0), context);
			if (arg0 instanceof LocalTime)
				return IntValue.of(((LocalTime)arg0).getHour());
			if (arg0 instanceof LocalDateTime)
				return IntValue.of(((LocalDateTime)arg0).getHour());
			if (arg0 instanceof GlobalDateTime)
				return IntValue.of(((GlobalDateTime)arg0).getHour());
			return null;
		}
		case 15: {
			final DataValue arg0 = evaluate(arguments.getNullable(0), context);
			if (arg0 instanceof LocalTime)
				return IntValue.of(((LocalTime)arg0).getMinute());
			if (arg0 instanceof LocalDateTime)
				return IntValue.of(((LocalDateTime)arg0).getMinute());
			if (arg0 instanceof GlobalDateTime)
				return IntValue.of(((GlobalDateTime)arg0).getMinute());
			return null;
		}
		case 16: {
			final DataValue arg0 = evaluate(arguments.getNullable(0), context);
			if (arg0 instanceof LocalTime)
				return IntValue.of(((LocalTime)arg0).getSecond());
			if (arg0 instanceof LocalDateTime)
				return IntValue.of(((LocalDateTime)arg0).getSecond());
			if (arg0 instanceof GlobalDateTime)
				return IntValue.of(((GlobalDateTime)arg0).getSecond());
			return null;
		}
		// Fractional seconds are the nanosecond field divided by one billion as a decimal, so
		// 500000000 nanoseconds give 0.5.
		case 17: {
			final DataValue arg0 = evaluate(arguments.getNullable(0), context);
			final java.math.BigDecimal divisor = DECIMAL_POSITIVE_1000000000;
			if (arg0 instanceof LocalTime) {
				final int nanos = ((LocalTime)arg0).getNano();
				final java.math.BigDecimal value = DecimalFunction.fromInt(nanos);
				// The rounded nanosecond count is divided by the shared divisor field.
				final java.math.BigDecimal result = DecimalOperator.divide(DecimalMath.round(value, 9), divisor);
				return DecimalValue.of(result);
			}
			if (arg0 instanceof LocalDateTime) {
				final int nanos = ((LocalDateTime)arg0).getNano();
				final java.math.BigDecimal value = DecimalFunction.fromInt(nanos);
				final java.math.BigDecimal result = DecimalOperator.divide(DecimalMath.round(value, 9), divisor);
				return DecimalValue.of(result);
			}
			if (arg0 instanceof GlobalDateTime) {
				final int nanos = ((GlobalDateTime)arg0).getNano();
				final java.math.BigDecimal value = DecimalFunction.fromInt(nanos);
				final java.math.BigDecimal result = DecimalOperator.divide(DecimalMath.round(value, 9), divisor);
				return DecimalValue.of(result);
			}
			return null;
		}
		// The date and time extraction cases return a date or time value unchanged and take the
		// matching part of a date-time.
		case 18: {
			final DataValue arg0 = evaluate(arguments.getNullable(0), context);
			if (arg0 instanceof LocalDate)
				return arg0;
			if (arg0 instanceof LocalDateTime)
				return ((LocalDateTime)arg0).getDate();
			if (arg0 instanceof GlobalDateTime)
				return ((GlobalDateTime)arg0).getDate();
			return null;
		}
		case 19: {
			final DataValue arg0 = evaluate(arguments.getNullable(0), context);
			if (arg0 instanceof LocalTime)
				return arg0;
			if (arg0 instanceof LocalDateTime)
				return ((LocalDateTime)arg0).getTime();
			if (arg0 instanceof GlobalDateTime)
				return ((GlobalDateTime)arg0).getTime();
			return null;
		}
		case 20: {
			final DataValue arg0 = evaluate(arguments.getNullable(0), context);
			if (arg0 instanceof GlobalDateTime)
				return IntValue.of(((GlobalDateTime)arg0).getOffset());
			return null;
		}
		// This case and the next two take no arguments: the current moment, a fixed latest moment
		// of 9999-12-31 23:59:59.999999999, and a fixed earliest moment of year 0, January 1,
		// midnight.
		case 21:
			return GlobalDateTime.now();
		case 23:
			return GlobalDateTime.of(9999, 12, 31, 23, 59, 59, 999999999);
		case 22:
			return GlobalDateTime.of(0, 1, 1, 0, 0, 0, 0);
		// Ceiling, floor and rounding keep float and double inputs in double arithmetic and turn
		// every other value into a decimal, so an int 3 gives a decimal 3 and a double 2.5 gives a
		// double.
		case 26: {
			final DataValue arg0 = evaluate(arguments.getNullable(0), context);
			return arg0 != null
				&& !(arg0 instanceof FloatValue)
				&& !(arg0 instanceof DoubleValue)
			 ? DecimalValue.of(DecimalMath.ceil(QueryNumber.getDecimal(arg0)))
			 : arg0 != null ? DoubleValue.of(DoubleMath.ceil(QueryNumber.getDouble(arg0))) : null;
		}
		case 25: {
			final DataValue arg0 = evaluate(arguments.getNullable(0), context);
			return arg0 != null
				&& !(arg0 instanceof FloatValue)
				&& !(arg0 instanceof DoubleValue)
			 ? DecimalValue.of(DecimalMath.floor(QueryNumber.getDecimal(arg0)))
			 : arg0 != null ? DoubleValue.of(DoubleMath.floor(QueryNumber.getDouble(arg0))) : null;
		}
		case 24: {
			final DataValue arg0 = evaluate(arguments.getNullable(0), context);
			return arg0 != null
				&& !(arg0 instanceof FloatValue)
				&& !(arg0 instanceof DoubleValue)
			 ? DecimalValue.of(DecimalMath.round(QueryNumber.getDecimal(arg0)))
			 : arg0 != null ? DoubleValue.of(DoubleMath.round(QueryNumber.getDouble(arg0))) : null;
		}
		}
		// Reached only for function codes that no case above handles.
		throw DataQueryException.withMessage(CharBuffer.join2("Unsupported function call: ", ObjectFunction.toString(function)));
	}

	/**
	 * Evaluates an operator call. A call with exactly one argument is treated as unary. Any other
	 * call is treated as binary, using the first two arguments, with operands widened to the
	 * broadest numeric type either side has.
	 */
	@Nullable
	public static DataValue applyOperator(@NonNull final QueryOperatorCall operatorCall, @Nullable final StructureBase context)
	{
		final QueryOperator operator = operatorCall.getQueryOperator();
		final DataValueList arguments = operatorCall.getCallArguments();
		// The unary branch accepts only arithmetic negation and boolean not; any other operator
		// with one argument throws.
		if (arguments.length() == 1) {
			final DataValue arg0 = evaluate(arguments.getNullable(0), context);
			switch (operator.getCode()) {
			// Negation keeps double, float, decimal and integer types and sends any other number
			// through long, so negating an int value yields a long value.
			case 10:
				return arg0 == null ? null
				 : arg0 instanceof DoubleValue ? DoubleValue.of(-DoubleValue.unwrap((DoubleValue)arg0))
				 : arg0 instanceof FloatValue ? FloatValue.of(-FloatValue.unwrap((FloatValue)arg0))
				 : arg0 instanceof DecimalValue ? DecimalValue.of(DecimalOperator.negate(DecimalValue.unwrap((DecimalValue)arg0)))
				 : arg0 instanceof IntegerValue ? IntegerValue.of(IntegerOperator.negate(IntegerValue.unwrap((IntegerValue)arg0)))
				 : LongValue.of(-QueryNumber.getLong(arg0));
			case 9:
				// Boolean not passes null through, so an unknown operand stays unknown.
				return arg0 == null ? null : BooleanValue.of(!BooleanValue.unwrap(arg0));
			default:
				throw DataQueryException.withMessage(CharBuffer.join2(CharBuffer.join2("Unexpected ", ObjectFunction.toString(operator)), " call"));
			}
		}
		// Both operands are evaluated before the operator is chosen, so a failing property lookup
		// throws even for operators that would ignore that side.
		final DataValue left = arguments.getNullable(0);
		final DataValue right = arguments.getNullable(1);
		DataValue arg0 = evaluate(left, context);
		DataValue arg1 = evaluate(right, context);
		// An enum compared with a number is replaced by its underlying numeric value.
		if (eitherIsEnum(arg0, arg1)) {
			// When the other side is numeric, getEnumValue requires this side to be an EnumValue
			// and throws otherwise; when neither side is numeric, the values are left as they are.
			if (arg0 != null && arg0.getDataType().isNumber())
				arg1 = getEnumValue(arg1).getValue();
			else if (arg1 != null && arg1.getDataType().isNumber())
				arg0 = getEnumValue(arg0).getValue();
		}
		// Numeric data type codes: 12 double, 11 float, 10 decimal, 9 integer; anything else is handled as long.
		switch (operator.getCode()) {
		// Equality compares two non-numbers by DataEquality, treats two nulls as equal and one
		// null as unequal, and otherwise compares as the broadest numeric type present; a decimal
		// and a double are compared as doubles.
		case 1: {
			return arg0 != null && arg1 != null
				&& !arg0.getDataType().isNumber()
				&& !arg1.getDataType().isNumber() ? BooleanValue.of(DataEquality.singleton.equal(arg0, arg1))
			 : arg0 == null || arg1 == null ? BooleanValue.of((arg0 == null) == (arg1 == null))
			 : eitherIs(12, arg0, arg1) ? BooleanValue.of(QueryNumber.getDouble(arg0) == QueryNumber.getDouble(arg1))
			 : eitherIs(11, arg0, arg1) ? BooleanValue.of(QueryNumber.getFloat(arg0) == QueryNumber.getFloat(arg1))
			 : eitherIs(10, arg0, arg1) ? BooleanValue.of(DecimalOperator.equal(QueryNumber.getDecimal(arg0), QueryNumber.getDecimal(arg1)))
			 : eitherIs(9, arg0, arg1) ? BooleanValue.of(IntegerOperator.equal(QueryNumber.getInteger(arg0), QueryNumber.getInteger(arg1)))
			 : BooleanValue.of(QueryNumber.getLong(arg0) == QueryNumber.getLong(arg1));
		}
		case 2: {
			return arg0 != null && arg1 != null
				&& !arg0.getDataType().isNumber()
				&& !arg1.getDataType().isNumber() ? BooleanValue.of(!DataEquality.singleton.equal(arg0, arg1))
			 : arg0 == null || arg1 == null ? BooleanValue.of((arg0 == null) != (arg1 == null))
			 : eitherIs(12, arg0, arg1) ? BooleanValue.of(QueryNumber.getDouble(arg0) != QueryNumber.getDouble(arg1))
			 : eitherIs(11, arg0, arg1) ? BooleanValue.of(QueryNumber.getFloat(arg0) != QueryNumber.getFloat(arg1))
			 : eitherIs(10, arg0, arg1) ? BooleanValue.of(DecimalOperator.notEqual(QueryNumber.getDecimal(arg0), QueryNumber.getDecimal(arg1)))
			 : eitherIs(9, arg0, arg1) ? BooleanValue.of(IntegerOperator.notEqual(QueryNumber.getInteger(arg0), QueryNumber.getInteger(arg1)))
			 : BooleanValue.of(QueryNumber.getLong(arg0) != QueryNumber.getLong(arg1));
		}
		// Logical and follows three-valued logic: null and false is false, but null and true is
		// null.
		case 7:
			return arg0 != null && arg1 != null
			 ? BooleanValue.of(BooleanValue.unwrap(arg0) && BooleanValue.unwrap(arg1))
			 : arg0 != null && !BooleanValue.unwrap(arg0)
				|| arg1 != null && !BooleanValue.unwrap(arg1)
			 ? BooleanValue.of(false) : null;
		// Logical or is the mirror case: null or true is true, but null or false is null.
		case 8:
			return arg0 != null && arg1 != null
			 ? BooleanValue.of(BooleanValue.unwrap(arg0) || BooleanValue.unwrap(arg1))
			 : arg0 != null && BooleanValue.unwrap(arg0)
				|| arg1 != null && BooleanValue.unwrap(arg1)
			 ? BooleanValue.of(true) : null;
		// The ordering comparisons return false, not null, when either side is null. When either
		// side is numeric they compare numerically after widening; otherwise DataComparer orders
		// the two values.
		case 5:
			return arg0 == null || arg1 == null ? BooleanValue.of(false)
			 : arg0.getDataType().isNumber() || arg1.getDataType().isNumber()
			 ? eitherIs(12, arg0, arg1)
			 ? BooleanValue.of(QueryNumber.getDouble(arg0) < QueryNumber.getDouble(arg1))
			 : eitherIs(11, arg0, arg1)
			 ? BooleanValue.of(QueryNumber.getFloat(arg0) < QueryNumber.getFloat(arg1))
			 : eitherIs(10, arg0, arg1)
			 ? BooleanValue.of(DecimalOperator.lessThan(QueryNumber.getDecimal(arg0), QueryNumber.getDecimal(arg1)))
			 : eitherIs(9, arg0, arg1)
			 ? BooleanValue.of(IntegerOperator.lessThan(QueryNumber.getInteger(arg0), QueryNumber.getInteger(arg1)))
			 : BooleanValue.of(QueryNumber.getLong(arg0) < QueryNumber.getLong(arg1))
			 : BooleanValue.of(DataComparer.singleton.compare(arg0, arg1) < 0);
		case 3:
			return arg0 == null || arg1 == null ? BooleanValue.of(false)
			 : arg0.getDataType().isNumber() || arg1.getDataType().isNumber()
			 ? eitherIs(12, arg0, arg1)
			 ? BooleanValue.of(QueryNumber.getDouble(arg0) > QueryNumber.getDouble(arg1))
			 : eitherIs(11, arg0, arg1)
			 ? BooleanValue.of(QueryNumber.getFloat(arg0) > QueryNumber.getFloat(arg1))
			 : eitherIs(10, arg0, arg1)
			 ? BooleanValue.of(DecimalOperator.greaterThan(QueryNumber.getDecimal(arg0), QueryNumber.getDecimal(arg1)))
			 : eitherIs(9, arg0, arg1)
			 ? BooleanValue.of(IntegerOperator.greaterThan(QueryNumber.getInteger(arg0), QueryNumber.getInteger(arg1)))
			 : BooleanValue.of(QueryNumber.getLong(arg0) > QueryNumber.getLong(arg1))
			 : BooleanValue.of(DataComparer.singleton.compare(arg0, arg1) > 0);
		case 6:
			return arg0 == null || arg1 == null ? BooleanValue.of(false)
			 : arg0.getDataType().isNumber() || arg1.getDataType().isNumber()
			 ? eitherIs(12, arg0, arg1)
			 ? BooleanValue.of(QueryNumber.getDouble(arg0) <= QueryNumber.getDouble(arg1))
			 : eitherIs(11, arg0, arg1)
			 ? BooleanValue.of(QueryNumber.getFloat(arg0) <= QueryNumber.getFloat(arg1))
			 : eitherIs(10, arg0, arg1)
			 ? BooleanValue.of(DecimalOperator.lessEqual(QueryNumber.getDecimal(arg0), QueryNumber.getDecimal(arg1)))
			 : eitherIs(9, arg0, arg1)
			 ? BooleanValue.of(IntegerOperator.lessEqual(QueryNumber.getInteger(arg0), QueryNumber.getInteger(arg1)))
			 : BooleanValue.of(QueryNumber.getLong(arg0) <= QueryNumber.getLong(arg1))
			 : BooleanValue.of(DataComparer.singleton.compare(arg0, arg1) <= 0);
		case 4:
			return arg0 == null || arg1 == null ? BooleanValue.of(false)
			 : arg0.getDataType().isNumber() || arg1.getDataType().isNumber()
			 ? eitherIs(12, arg0, arg1)
			 ? BooleanValue.of(QueryNumber.getDouble(arg0) >= QueryNumber.getDouble(arg1))
			 : eitherIs(11, arg0, arg1)
			 ? BooleanValue.of(QueryNumber.getFloat(arg0) >= QueryNumber.getFloat(arg1))
			 : eitherIs(10, arg0, arg1)
			 ? BooleanValue.of(DecimalOperator.greaterEqual(QueryNumber.getDecimal(arg0), QueryNumber.getDecimal(arg1)))
			 : eitherIs(9, arg0, arg1)
			 ? BooleanValue.of(IntegerOperator.greaterEqual(QueryNumber.getInteger(arg0), QueryNumber.getInteger(arg1)))
			 : BooleanValue.of(QueryNumber.getLong(arg0) >= QueryNumber.getLong(arg1))
			 : BooleanValue.of(DataComparer.singleton.compare(arg0, arg1) >= 0);
		// Arithmetic returns null if either side is null and otherwise widens both sides, so an
		// integer plus a decimal is computed as decimal.
		case 11:
			return arg0 == null || arg1 == null ? null
			 : eitherIs(12, arg0, arg1) ? DoubleValue.of(QueryNumber.getDouble(arg0) + QueryNumber.getDouble(arg1))
			 : eitherIs(11, arg0, arg1) ? FloatValue.of(QueryNumber.getFloat(arg0) + QueryNumber.getFloat(arg1))
			 : eitherIs(10, arg0, arg1) ? DecimalValue.of(DecimalOperator.add(QueryNumber.getDecimal(arg0), QueryNumber.getDecimal(arg1)))
			 : eitherIs(9, arg0, arg1) ? IntegerValue.of(IntegerOperator.add(QueryNumber.getInteger(arg0), QueryNumber.getInteger(arg1)))
			 : LongValue.of(QueryNumber.getLong(arg0) + QueryNumber.getLong(arg1));
		case 12:
			return arg0 == null || arg1 == null ? null
			 : eitherIs(12, arg0, arg1) ? DoubleValue.of(QueryNumber.getDouble(arg0) - QueryNumber.getDouble(arg1))
			 : eitherIs(11, arg0, arg1) ? FloatValue.of(QueryNumber.getFloat(arg0) - QueryNumber.getFloat(arg1))
			 : eitherIs(10, arg0, arg1) ? DecimalValue.of(DecimalOperator.subtract(QueryNumber.getDecimal(arg0), QueryNumber.getDecimal(arg1)))
			 : eitherIs(9, arg0, arg1) ? IntegerValue.of(IntegerOperator.subtract(QueryNumber.getInteger(arg0), QueryNumber.getInteger(arg1)))
			 : LongValue.of(QueryNumber.getLong(arg0) - QueryNumber.getLong(arg1));
		case 13:
			return arg0 == null || arg1 == null ? null
			 : eitherIs(12, arg0, arg1) ? DoubleValue.of(QueryNumber.getDouble(arg0) * QueryNumber.getDouble(arg1))
			 : eitherIs(11, arg0, arg1) ? FloatValue.of(QueryNumber.getFloat(arg0) * QueryNumber.getFloat(arg1))
			 : eitherIs(10, arg0, arg1) ? DecimalValue.of(DecimalOperator.multiply(QueryNumber.getDecimal(arg0), QueryNumber.getDecimal(arg1)))
			 : eitherIs(9, arg0, arg1) ? IntegerValue.of(IntegerOperator.multiply(QueryNumber.getInteger(arg0), QueryNumber.getInteger(arg1)))
			 : LongValue.of(QueryNumber.getLong(arg0) * QueryNumber.getLong(arg1));
		// Division follows the arithmetic of the chosen type, so in the long branch 7 divided by 2
		// gives 3.
		case 14:
			return arg0 == null || arg1 == null ? null
			 : eitherIs(12, arg0, arg1) ? DoubleValue.of(QueryNumber.getDouble(arg0) / QueryNumber.getDouble(arg1))
			 : eitherIs(11, arg0, arg1) ? FloatValue.of(QueryNumber.getFloat(arg0) / QueryNumber.getFloat(arg1))
			 : eitherIs(10, arg0, arg1) ? DecimalValue.of(DecimalOperator.divide(QueryNumber.getDecimal(arg0), QueryNumber.getDecimal(arg1)))
			 : eitherIs(9, arg0, arg1) ? IntegerValue.of(IntegerOperator.divide(QueryNumber.getInteger(arg0), QueryNumber.getInteger(arg1)))
			 : LongValue.of(QueryNumber.getLong(arg0) / QueryNumber.getLong(arg1));
		case 15:
			return arg0 == null || arg1 == null ? null
			 : eitherIs(12, arg0, arg1) ? DoubleValue.of(QueryNumber.getDouble(arg0) % QueryNumber.getDouble(arg1))
			 : eitherIs(11, arg0, arg1) ? FloatValue.of(QueryNumber.getFloat(arg0) % QueryNumber.getFloat(arg1))
			 : eitherIs(10, arg0, arg1) ? DecimalValue.of(DecimalOperator.remainder(QueryNumber.getDecimal(arg0), QueryNumber.getDecimal(arg1)))
			 : eitherIs(9, arg0, arg1) ? IntegerValue.of(IntegerOperator.remainder(QueryNumber.getInteger(arg0), QueryNumber.getInteger(arg1)))
			 : LongValue.of(QueryNumber.getLong(arg0) % QueryNumber.getLong(arg1));
		}
		// Reached only for binary operator codes that no case above handles.
		throw DataQueryException.withMessage(CharBuffer.join2("Unsupported operator call: ", ObjectFunction.toString(operator)));
	}

	/**
	 * Reduces any filter expression to a plain value. Properties are read from the context, paths
	 * are resolved through evaluatePath, wrappers are unwrapped, and calls are applied; any other
	 * value is returned as the literal it is.
	 */
	@Nullable
	public static DataValue evaluate(@Nullable final DataValue dataValue, @Nullable final StructureBase context)
	{
		if (dataValue == null)
			return null;
		// The instanceof checks run before the type-code switch, so properties, paths and query
		// values never reach it.
		if (dataValue instanceof Property) {
			final Property property = (Property)dataValue;
			// The property must belong to the context's type and have a defined value there;
			// either failure throws instead of giving null.
			if (context != null) {
				final StructureType structureType = context.getStructureType();
				// The name is looked up in the type's property map, and NullableObject.hasValue
				// must accept the found entry against this property; otherwise a property of
				// another type with the same name is rejected.
				if (!NullableObject.hasValue(structureType.getPropertyMap().get(property.getName()), property))
					throw DataQueryException.withMessage(CharBuffer.join7("Property '",
						property.getQualifiedName(),
						"' cannot be obtained from ", structureType.isComplex() ? "a complex" : "an entity", " value of type '",
						structureType.getQualifiedName(),
						"'!"));
				// A value that was never set on the context counts as an error, not as null.
				if (!context.hasDataValue(property))
					throw DataQueryException.withMessage(CharBuffer.join5("The value of property '",
						property.getQualifiedName(),
						"' is undefined in the ", structureType.isComplex() ? "complex" : "entity",
						" value!"));
				return context.getDataValue(property);
			}
			// Without a context there is nothing to read a property from, so the result is
			// unknown.
			return null;
		}
		if (dataValue instanceof DataPath)
			return evaluatePath((DataPath)dataValue, context);
		if (dataValue instanceof QueryValue)
			return evaluate(((QueryValue)dataValue).unwrap(), context);
		// The code chosen here decides which cast helper is applied: a function call, an operator
		// call, or a filter whose inner value is evaluated.
		switch (dataValue.getDataType().getCode()) {
		case 92:
			return applyFunction(Any_as_data_QueryFunctionCall.cast(dataValue), context);
		case 93:
			return applyOperator(Any_as_data_QueryOperatorCall.cast(dataValue), context);
		case 91:
			return evaluate(Any_as_data_QueryFilter.cast(dataValue).getValue(), context);
		default:
			return dataValue;
		}
	}

	/**
	 * Resolves a path segment by segment, starting with its outermost parent, and returns null
	 * instead of throwing when a segment is missing.
	 */
	@Nullable
	public static DataValue evaluatePath(@NonNull DataPath path, @Nullable StructureBase context)
	{
		// A parent that does not evaluate to a structure makes the context null, so the whole path
		// yields null.
		final DataPath parentPath = path.getParentPath();
		if (parentPath != null) {
			final DataValue parentValue = evaluatePath(parentPath, context);
			context = parentValue instanceof StructureBase ? (StructureBase)parentValue : null;
		}
		// With no context at this level the path cannot be resolved and yields null.
		if (context == null)
			return null;
		final StructureType structureType = context.getStructureType();
		final String propertyName;
		// A declared property name is preferred, then a dynamic property name, and otherwise the
		// literal placeholder shown.
		if (path.getDefinedProperty() != null)
			propertyName = NullableObject.getValue(path.getDefinedProperty()).getName();
		else if (path.getDynamicProperty() != null)
			propertyName = NullableString.getValue(path.getDynamicProperty());
		else
			propertyName = "???";
		// A name the type declares reads the declared value; any other name is looked up among the
		// context's dynamic properties.
		final Property property = structureType.getPropertyMap().get(propertyName);
		return property != null ? context.getDataValue(property) : context.getDynamicProperties().get(propertyName);
	}

	/**
	 * Evaluates a value and returns it as a string, converting a non-string result with toString;
	 * a null result stays null.
	 */
	@Nullable
	public static StringValue evaluateString(@Nullable final DataValue dataValue, @Nullable final StructureBase context)
	{
		final DataValue value = evaluate(dataValue, context);
		if (value == null)
			return null;
		if (value instanceof StringValue)
			return (StringValue)value;
		return StringValue.of(value.toString());
	}

	/**
	 * Walks a filter tree and adds to the given sets the names of the properties, functions and
	 * operators it references. The function and operator sets may be null to skip collecting them.
	 */
	public static void getReferenced(@NonNull final StringSet properties, @Nullable final StringSet functions, @Nullable final StringSet operators, @Nullable final DataValue filter)
	{
		if (filter != null) {
			if (filter instanceof Property) {
				properties.add(((Property)filter).getName());
			} else if (filter instanceof DataPath) {
				// A path is recorded by its full string form, and its parent path is visited as
				// well, so a parent is recorded too.
				properties.add(((DataPath)filter).toString());
				getReferenced(properties, functions, operators, ((DataPath)filter).getParentPath());
			} else if (filter instanceof QueryFilter) {
				getReferenced(properties, functions, operators, ((QueryFilter)filter).getValue());
			} else if (filter instanceof QueryFunctionCall) {
				final QueryFunctionCall call = (QueryFunctionCall)filter;
				if (functions != null)
					functions.add(call.getQueryFunction().getName());
				// withNulls keeps null arguments in the list; each one reaches the null check at
				// the top of the recursive call and is skipped there.
				final DataValueListWithNulls args = call.getCallArguments().withNulls();
				for (int i = 0, n = args.length(); i < n; i++)
					getReferenced(properties, functions, operators, args.get(i));
			} else if (filter instanceof QueryOperatorCall) {
				final QueryOperatorCall call = (QueryOperatorCall)filter;
				if (operators != null)
					operators.add(call.getQueryOperator().getName());
				final DataValueListWithNulls args = call.getCallArguments().withNulls();
				for (int i = 0, n = args.length(); i < n; i++)
					getReferenced(properties, functions, operators, args.get(i));
			}
		}
	}

	/**
	 * Decides whether a filter's result can change for an entity of this type. A null filter
	 * counts as unchanging.
	 */
	public static boolean immutableFilter(@NonNull final EntityType entityType, @Nullable final QueryFilter filter)
	{
		if (filter != null) {
			final StringSet props = new StringSet();
			final StringSet funcs = new StringSet();
			getReferenced(props, funcs, null, filter);
			// A filter that calls the function named now depends on the clock, so it can give a
			// different result without any property changing.
			if (funcs.has("now"))
				return false;
			final StringList list = props.values();
			for (int i = 0, n = list.length(); i < n; i++) {
				final Property property = entityType.getProperty(list.get(i));
				// Every referenced property must be a key or immutable; one mutable property is
				// enough to return false.
				if (!(property.isKey() || property.isImmutable()))
					return false;
			}
		}
		// Reached for a null filter or when every referenced property passed.
		return true;
	}

	/**
	 * Returns whether the context satisfies the filter; a null filter matches everything.
	 */
	public static boolean matchFilter(@Nullable final QueryFilter filter, @NonNull final StructureBase context)
	{
		if (filter != null) {
			final DataValue value = evaluate(filter, context);
			// An unknown result counts as no match, so a filter comparing a null property keeps
			// the value out.
			if (value == null)
				return false;
			if (value instanceof BooleanValue)
				return BooleanValue.unwrap((BooleanValue)value);
			// A filter that yields a non-boolean value, such as a number, is an error, not a
			// match.
			throw DataQueryException.withMessage(CharBuffer.join2(CharBuffer.join2(
				"Result of query filter has data type '",
				ObjectFunction.toString(value.getDataType())),
				"', which cannot be converted to type 'boolean'."));
		}
		return true;
	}

	/**
	 * Sets the given bits on this query and on every query nested under its expand items, depth
	 * first.
	 */
	public static void setFlagRecursively(@NonNull final DataQuery query, final int flag)
	{
		// OR leaves existing bits in place, so flags 0b0100 with flag 0b0010 become 0b0110.
		query.setSystemFlags(query.getSystemFlags() | flag);

		// As in clearFlagRecursively, a missing expand list is treated as empty.
		final ExpandItemList expandItems = Default_empty_ExpandItemList.ifNull(query.getExpandItems());
		for (int i = 0, n = expandItems.length(); i < n; i++) {
			final ExpandItem expandItem = expandItems.get(i);
			final DataQuery q = expandItem.getQuery();
			if (q != null)
				setFlagRecursively(q, flag);
		}
	}

	/**
	 * Divisor for turning a nanosecond count into a fraction of a second in the fractional-seconds
	 * function.
	 */
	@NonNull
	private static final java.math.BigDecimal DECIMAL_POSITIVE_1000000000 = new java.math.BigDecimal("1000000000");

}
